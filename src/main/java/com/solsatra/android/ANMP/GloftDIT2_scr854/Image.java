package com.solsatra.android.ANMP.GloftDIT2_scr854;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * <code>Image</code> is the J2ME Image over an android Bitmap: mutable images with their own
 * Graphics, images decoded from PNG bytes, turned regions of other images and ARGB arrays.
 */
public class Image {

	/**
	 * The pixels; the view copies this bitmap to its canvas.
	 */
	public Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * A mutable image, white as in J2ME.
	 */
	public static Image createImage(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFFFFFFF);
		return new Image(bitmap);
	}

	/**
	 * Decodes length bytes of an image file (PNG) starting at offset.
	 */
	public static Image createImage(byte[] data, int offset, int length) {
		return new Image(BitmapFactory.decodeByteArray(data, offset, length));
	}

	/**
	 * The region (x, y, width, height) of image, turned by a J2ME transform (see
	 * Graphics.drawRegion). Transforms 4 to 7 swap width and height.
	 */
	public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
		int w = (transform >= 4 ? height : width);
		int h = (transform >= 4 ? width : height);
		Image region = new Image(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
		Graphics g = region.getGraphics();
		// a large region would get the letterbox origin of the back buffer
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.drawRegion(image, x, y, width, height, transform, 0, 0, 0);
		return region;
	}

	/**
	 * An image of width x height ARGB pixels. Without processAlpha every pixel is opaque.
	 */
	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (processAlpha) {
			bitmap.setPixels(rgb, 0, width, 0, 0, width, height);
		} else {
			int[] opaque = new int[width * height];
			for (int i = 0; i < opaque.length; i++)
				opaque[i] = rgb[i] | 0xFF000000;
			bitmap.setPixels(opaque, 0, width, 0, 0, width, height);
		}
		return new Image(bitmap);
	}

	/**
	 * A new Graphics on this image each time, with the full clip (J2ME).
	 */
	public Graphics getGraphics() {
		return new Graphics(this);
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
