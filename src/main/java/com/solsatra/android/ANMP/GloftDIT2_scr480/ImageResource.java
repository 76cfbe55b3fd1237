package com.solsatra.android.ANMP.GloftDIT2_scr480;

public class ImageResource extends RecordStoreException {

	/**
	 * The string constructor passes its argument on to the superclass as the detail message.
	 */
	public ImageResource() {
	}
	public ImageResource(String s) {
		super(s);
	}
}
