package com.solsatra.android.ANMP.GloftDIT2_scr480;

public class AudioResource extends RecordStoreException {

	/**
	 * The string constructor passes its argument on to the superclass.
	 */
	public AudioResource() {
	}
	public AudioResource(String s) {
		super(s);
	}
}
