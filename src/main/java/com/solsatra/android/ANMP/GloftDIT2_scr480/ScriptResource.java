package com.solsatra.android.ANMP.GloftDIT2_scr480;

public class ScriptResource extends RecordStoreException {

	/**
	 * The string constructor passes its argument on to the superclass.
	 */
	public ScriptResource() {
	}
	public ScriptResource(String s) {
		super(s);
	}
}
