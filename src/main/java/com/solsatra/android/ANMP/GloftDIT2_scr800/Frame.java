package com.solsatra.android.ANMP.GloftDIT2_scr800;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * <code>Frame</code> is the J2ME Image over an android Bitmap: mutable images with their own
 * Canvas2, images decoded from PNG bytes, turned regions of other images and ARGB arrays.
 */
public class Frame {

	/**
	 * The pixels; the view copies this bitmap to its canvas.
	 */
	public Bitmap bitmap;

	private Frame(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * A mutable image, white as in J2ME.
	 */
	public static Frame createImage(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFFFFFFF);
		return new Frame(bitmap);
	}

	/**
	 * Decodes length bytes of an image file (PNG) starting at offset.
	 */
	public static Frame createImage(byte[] data, int offset, int length) {
		return new Frame(BitmapFactory.decodeByteArray(data, offset, length));
	}

	/**
	 * The region (x, y, width, height) of image, turned by a J2ME transform (see
	 * Canvas2.drawRegion). Transforms 4 to 7 swap width and height.
	 */
	public static Frame createImage(Frame image, int x, int y, int width, int height, int transform) {
		int w = (transform >= 4 ? height : width);
		int h = (transform >= 4 ? width : height);
		Frame region = new Frame(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
		Canvas2 g = region.getGraphics();
		// a large region would get the letterbox origin of the back buffer
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.drawRegion(image, x, y, width, height, transform, 0, 0, 0);
		return region;
	}

	/**
	 * An image of width x height ARGB pixels. Without processAlpha every pixel is opaque.
	 */
	public static Frame createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (processAlpha) {
			bitmap.setPixels(rgb, 0, width, 0, 0, width, height);
		} else {
			int[] opaque = new int[width * height];
			for (int i = 0; i < opaque.length; i++)
				opaque[i] = rgb[i] | 0xFF000000;
			bitmap.setPixels(opaque, 0, width, 0, 0, width, height);
		}
		return new Frame(bitmap);
	}

	/**
	 * A new Canvas2 on this image each time, with the full clip (J2ME).
	 */
	public Canvas2 getGraphics() {
		return new Canvas2(this);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	/**
	 * Copies the ARGB pixels of (x, y, width, height) into rgbData, rows scanlength apart.
	 */
	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}
}
