package com.solsatra.android.ANMP.GloftDIT2_scr480;

public class ImageResource extends RecordStoreException {

	/**
	 * The string constructor discards its argument and never passes it on to the superclass.
	 */
	public ImageResource() {
	}
	public ImageResource(String s) {
	}
}
