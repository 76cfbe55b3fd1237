package com.solsatra.android.ANMP.GloftDIT2_scr480;

/**
 * The string constructor passes its argument on to the superclass.
 */
public class TextResource extends RecordStoreException {
	public TextResource() {
	}
	public TextResource(String s) {
		super(s);
	}
}
