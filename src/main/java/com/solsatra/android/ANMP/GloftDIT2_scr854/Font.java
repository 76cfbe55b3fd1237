package com.solsatra.android.ANMP.GloftDIT2_scr854;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * <code>Font</code> is the J2ME Font over an android Typeface. Graphics.drawString draws
 * with its paint.
 */
public class Font {

	/**
	 * Text size in pixels for SIZE_SMALL (8), SIZE_MEDIUM (0) and SIZE_LARGE (16).
	 */
	private static final int SMALL_PIXELS = 12;
	private static final int MEDIUM_PIXELS = 15;
	private static final int LARGE_PIXELS = 18;

	final Paint paint = new Paint();

	/**
	 * face: 0 system, 32 monospace, 64 proportional. style: bits 1 bold, 2 italic, 4 underlined.
	 * size: 8 small, 0 medium, 16 large.
	 */
	public static Font getFont(int face, int style, int size) {
		Font font = new Font();
		Typeface family = (face == 32 ? Typeface.MONOSPACE : Typeface.SANS_SERIF);
		int typefaceStyle = ((style & 1) != 0 ? Typeface.BOLD : 0) | ((style & 2) != 0 ? Typeface.ITALIC : 0);
		font.paint.setTypeface(Typeface.create(family, typefaceStyle));
		font.paint.setUnderlineText((style & 4) != 0);
		font.paint.setTextSize(size == 8 ? SMALL_PIXELS : size == 16 ? LARGE_PIXELS : MEDIUM_PIXELS);
		font.paint.setAntiAlias(true);
		return font;
	}

	/**
	 * The line height in pixels.
	 */
	public int getHeight() {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		return metrics.descent - metrics.ascent;
	}
}
