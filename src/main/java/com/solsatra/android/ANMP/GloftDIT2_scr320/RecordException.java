package com.solsatra.android.ANMP.GloftDIT2_scr320;

/**
 * <code>RecordException</code> signals record store errors: a missing store, an invalid record
 * id or a failed file access. It is unchecked, so opening and closing a store need no throws
 * clause.
 */
public class RecordException extends RuntimeException {
	public RecordException() {
	}

	public RecordException(String msg) {
		super(msg);
	}
}
