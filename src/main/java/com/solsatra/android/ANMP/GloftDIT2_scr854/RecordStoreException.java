package com.solsatra.android.ANMP.GloftDIT2_scr854;

/**
 * <code>RecordStoreException</code> signals record store errors: a missing store, an invalid record
 * id or a failed file access. It is unchecked, so opening and closing a store need no throws
 * clause.
 */
public class RecordStoreException extends RuntimeException {
	public RecordStoreException() {
	}

	public RecordStoreException(String msg) {
		super(msg);
	}
}
