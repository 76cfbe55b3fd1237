package com.solsatra.android.ANMP.GloftDIT2_scr854;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * <code>Graphics</code> draws into a Image's bitmap through an android Canvas, with the
 * rules of the J2ME Graphics: colour 0xRRGGBB (always opaque), a clip rectangle kept inside the
 * bitmap, a translated origin, anchors and the eight region transforms.
 * The clip is kept in bitmap coordinates; the translation is added to every position.
 */
public class Graphics {

	// Anchor bits
	private static final int HCENTER = 1;
	private static final int VCENTER = 2;
	private static final int RIGHT = 8;
	private static final int BOTTOM = 32;
	private static final int BASELINE = 64;

	/**
	 * 0 until the letterbox origin has been read from DisplayHelper. The view sets it back to 0
	 * when the offsets change, so the next Graphics reads them again.
	 */
	public static int originShift = 0;
	private static int originX = 0;
	private static int originY = 0;

	private Canvas canvas;
	private int width;
	private int height;
	private final Paint paint = new Paint();

	private int color = 0;
	private Font font;

	private int translateX = 0;
	private int translateY = 0;

	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;

	/**
	 * A Graphics with no target.
	 */
	public Graphics() {
	}

	/**
	 * Draws into the bitmap of a mutable image. The clip covers the whole image. When the screen
	 * is letterboxed, an image larger than the design area (the view's back buffer) gets its
	 * origin at the letterbox offset, so the game draws centred.
	 */
	Graphics(Image image) {
		canvas = new Canvas(image.bitmap);
		width = image.getWidth();
		height = image.getHeight();
		clipX = 0;
		clipY = 0;
		clipWidth = width;
		clipHeight = height;
		paint.setColor(0xFF000000);
		paint.setAntiAlias(false);
		if (originShift == 0 && DisplayHelper.hasOffset()) {
			originX = DisplayHelper.offsetX;
			originY = DisplayHelper.offsetY;
			originShift = 1;
		}
		if (originShift != 0 && (width > DisplayHelper.designWidth || height > DisplayHelper.designHeight)) {
			translateX = originX;
			translateY = originY;
		}
		canvas.save();
	}

	//
	// CLIP AND TRANSLATION
	//

	public void setClip(int x, int y, int w, int h) {
		int x1 = Math.max(x + translateX, 0);
		int y1 = Math.max(y + translateY, 0);
		int x2 = Math.min(x + translateX + w, width);
		int y2 = Math.min(y + translateY + h, height);
		setAbsoluteClip(x1, y1, x2, y2);
	}

	/**
	 * Intersects the current clip with the rectangle.
	 */
	public void clipRect(int x, int y, int w, int h) {
		int x1 = Math.max(x + translateX, clipX);
		int y1 = Math.max(y + translateY, clipY);
		int x2 = Math.min(x + translateX + w, clipX + clipWidth);
		int y2 = Math.min(y + translateY + h, clipY + clipHeight);
		setAbsoluteClip(x1, y1, x2, y2);
	}

	private void setAbsoluteClip(int x1, int y1, int x2, int y2) {
		clipX = x1;
		clipY = y1;
		clipWidth = Math.max(x2 - x1, 0);
		clipHeight = Math.max(y2 - y1, 0);
		// android clips only shrink, so the saved unclipped state is restored first
		canvas.restoreToCount(1);
		canvas.save();
		canvas.clipRect(clipX, clipY, clipX + clipWidth, clipY + clipHeight);
	}

	public int getClipX() {
		return clipX - translateX;
	}

	public int getClipY() {
		return clipY - translateY;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public void translate(int x, int y) {
		translateX += x;
		translateY += y;
	}

	public int getTranslateX() {
		return translateX;
	}

	public int getTranslateY() {
		return translateY;
	}

	//
	// COLOUR AND FONT
	//

	/**
	 * The high byte is ignored: colours are always opaque.
	 */
	public void setColor(int rgb) {
		color = rgb & 0xFFFFFF;
		paint.setColor(0xFF000000 | color);
	}

	public void setColor(int red, int green, int blue) {
		setColor(((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF));
	}

	public int getColor() {
		return color;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	//
	// SHAPES
	//

	public void fillRect(int x, int y, int w, int h) {
		if (w <= 0 || h <= 0)
			return;
		paint.setStyle(Paint.Style.FILL);
		x += translateX;
		y += translateY;
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	/**
	 * The outline covers w+1 by h+1 pixels.
	 */
	public void drawRect(int x, int y, int w, int h) {
		if (w < 0 || h < 0)
			return;
		paint.setStyle(Paint.Style.FILL);
		x += translateX;
		y += translateY;
		canvas.drawRect(x, y, x + w + 1, y + 1, paint);
		canvas.drawRect(x, y + h, x + w + 1, y + h + 1, paint);
		canvas.drawRect(x, y + 1, x + 1, y + h, paint);
		canvas.drawRect(x + w, y + 1, x + w + 1, y + h, paint);
	}

	/**
	 * Both end points are drawn.
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		float ax = x1 + translateX + 0.5f;
		float ay = y1 + translateY + 0.5f;
		float bx = x2 + translateX + 0.5f;
		float by = y2 + translateY + 0.5f;
		canvas.drawLine(ax, ay, bx, by, paint);
		canvas.drawPoint(ax, ay, paint);
		canvas.drawPoint(bx, by, paint);
	}

	/**
	 * Angles are in degrees, counter-clockwise from three o'clock.
	 */
	public void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		float left = x + translateX + 0.5f;
		float top = y + translateY + 0.5f;
		canvas.drawArc(new RectF(left, top, left + w, top + h), -startAngle, -arcAngle, false, paint);
	}

	public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		paint.setStyle(Paint.Style.FILL);
		x += translateX;
		y += translateY;
		canvas.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, true, paint);
	}

	/**
	 * The outline covers w+1 by h+1 pixels; arcWidth and arcHeight are the corner diameters.
	 */
	public void drawRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		float left = x + translateX + 0.5f;
		float top = y + translateY + 0.5f;
		canvas.drawRoundRect(new RectF(left, top, left + w, top + h), arcWidth / 2f, arcHeight / 2f, paint);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		paint.setStyle(Paint.Style.FILL);
		Path path = new Path();
		path.moveTo(x1 + translateX, y1 + translateY);
		path.lineTo(x2 + translateX, y2 + translateY);
		path.lineTo(x3 + translateX, y3 + translateY);
		path.close();
		canvas.drawPath(path, paint);
	}

	//
	// TEXT
	//

	/**
	 * Draws with the current font (the default font when none is set). Anchor 0 means
	 * TOP|LEFT; the vertical anchor is TOP, BASELINE or BOTTOM.
	 */
	public void drawString(String str, int x, int y, int anchor) {
		if (font == null)
			font = Font.getFont(0, 0, 0);
		Paint textPaint = font.paint;
		textPaint.setColor(0xFF000000 | color);
		Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
		float left = x + translateX;
		if ((anchor & HCENTER) != 0)
			left -= textPaint.measureText(str) / 2;
		else if ((anchor & RIGHT) != 0)
			left -= textPaint.measureText(str);
		int baseline = y + translateY;
		if ((anchor & BASELINE) != 0) {
			// y is the baseline already
		} else if ((anchor & BOTTOM) != 0) {
			baseline -= metrics.descent;
		} else if ((anchor & VCENTER) != 0) {
			baseline += (-metrics.ascent - metrics.descent) / 2;
		} else {
			baseline -= metrics.ascent;
		}
		canvas.drawText(str, left, baseline, textPaint);
	}

	//
	// IMAGES
	//

	public void drawImage(Image img, int x, int y, int anchor) {
		Bitmap bitmap = img.bitmap;
		x += translateX - anchorDx(bitmap.getWidth(), anchor);
		y += translateY - anchorDy(bitmap.getHeight(), anchor);
		canvas.drawBitmap(bitmap, x, y, null);
	}

	/**
	 * Draws the region (xSrc, ySrc, w, h) of img turned by a J2ME transform: 0 NONE,
	 * 1 MIRROR_ROT180, 2 MIRROR, 3 ROT180, 4 MIRROR_ROT270, 5 ROT90, 6 ROT270, 7 MIRROR_ROT90.
	 * The anchor places the turned region, whose width and height swap for transforms 4 to 7.
	 */
	public void drawRegion(Image img, int xSrc, int ySrc, int w, int h, int transform, int x, int y, int anchor) {
		int dw = (transform >= 4 ? h : w);
		int dh = (transform >= 4 ? w : h);
		x += translateX - anchorDx(dw, anchor);
		y += translateY - anchorDy(dh, anchor);
		canvas.save();
		canvas.clipRect(x, y, x + dw, y + dh);
		canvas.drawBitmap(img.bitmap, regionMatrix(xSrc, ySrc, w, h, transform, x, y), null);
		canvas.restore();
	}

	/**
	 * Maps source pixels (xSrc+u, ySrc+v) of a w x h region to the turned region at (x, y).
	 */
	private static Matrix regionMatrix(int xSrc, int ySrc, int w, int h, int transform, int x, int y) {
		// dest = (a*u + b*v + c, d*u + e*v + f)
		float a = 0, b = 0, c = 0, d = 0, e = 0, f = 0;
		switch (transform) {
			case 0: // NONE
				a = 1; e = 1;
				break;
			case 1: // MIRROR_ROT180
				a = 1; e = -1; f = h;
				break;
			case 2: // MIRROR
				a = -1; c = w; e = 1;
				break;
			case 3: // ROT180
				a = -1; c = w; e = -1; f = h;
				break;
			case 4: // MIRROR_ROT270
				b = 1; d = 1;
				break;
			case 5: // ROT90
				b = -1; c = h; d = 1;
				break;
			case 6: // ROT270
				b = 1; d = -1; f = w;
				break;
			case 7: // MIRROR_ROT90
				b = -1; c = h; d = -1; f = w;
				break;
		}
		Matrix matrix = new Matrix();
		matrix.setValues(new float[] {
				a, b, c - a * xSrc - b * ySrc + x,
				d, e, f - d * xSrc - e * ySrc + y,
				0, 0, 1 });
		return matrix;
	}

	/**
	 * Draws w x h ARGB pixels; rows are scanlength apart in rgbData. Without processAlpha every
	 * pixel is opaque.
	 */
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int w, int h, boolean processAlpha) {
		if (w <= 0 || h <= 0)
			return;
		if (!processAlpha) {
			// android would draw opaque pixels through RGB 565, so the alpha is set here instead
			int[] opaque = new int[w * h];
			for (int row = 0; row < h; row++)
				for (int col = 0; col < w; col++)
					opaque[row * w + col] = rgbData[offset + row * scanlength + col] | 0xFF000000;
			rgbData = opaque;
			offset = 0;
			scanlength = w;
		}
		canvas.drawBitmap(rgbData, offset, scanlength, x + translateX, y + translateY, w, h, true, null);
	}

	private static int anchorDx(int w, int anchor) {
		if ((anchor & HCENTER) != 0)
			return w / 2;
		if ((anchor & RIGHT) != 0)
			return w;
		return 0;
	}

	private static int anchorDy(int h, int anchor) {
		if ((anchor & VCENTER) != 0)
			return h / 2;
		if ((anchor & BOTTOM) != 0)
			return h;
		return 0;
	}
}
