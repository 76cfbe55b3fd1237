package com.solsatra.android.ANMP.GloftDIT2_scr854;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Rules of the fonts' wrap that every wrapped text (tips, messages, help) rests on: the lines a
 * font's wrapText gives are read by drawWrappedText as records of 3 shorts after the count (end,
 * width, style), as many as the text has, and a space of the /CNFont bitmap font takes room.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WrapRulesTest {

	@Test
	public void aWrappedTextGivesOneRecordALine() {
		new Game854().start();
		String text = "one two three four five six seven eight";
		int maxWidth = 100;
		short[] lines = GameThread.fonts[0].wrapText(text, maxWidth, 0, false);
		int count = lines[0];
		assertTrue("the text wraps: " + count + " lines", count >= 2);
		int end = 0;
		for (int i = 0; i < count; i++) {
			int lineEnd = lines[3 * i + 1];
			int width = lines[3 * i + 2];
			assertTrue("line " + i + " ends after line " + (i - 1) + ": " + lineEnd + " after " + end, lineEnd > end);
			assertTrue("line " + i + " is " + width + " wide", width > 0 && width <= maxWidth);
			end = lineEnd;
		}
		assertEquals("the last line ends with the text", text.length(), end);
	}

	@Test
	public void aSpaceOfTheBitmapFontTakesRoom() {
		new Game854().start();
		Sprite font = GameThread.fontSpritesCN[0];
		int spaced = font.wrapText("a b", 1000, 0, false)[2];
		int joined = font.wrapText("ab", 1000, 0, false)[2];
		// the space's advance (the font's space, 6) and the gap of 1 after each character
		assertEquals(6 + 1, spaced - joined);
	}

	@Test
	public void aTextOfManyLinesWrapsWhole() {
		new Game854().start();
		StringBuilder text = new StringBuilder("line");
		for (int i = 1; i < 50; i++) {
			text.append("\nline");
		}
		short[] lines = GameThread.wrapText(GameThread.fonts[0], text.toString().replace("line", ""), 1000);
		assertEquals("the game's wrap: one line per newline plus the last", 50, lines[0]);
		lines = GameThread.fonts[0].wrapText(text.toString(), 1000, 0, false);
		assertEquals("one line per newline plus the last", 50, lines[0]);
		assertEquals("the last line ends with the text", text.length(), lines[3 * 49 + 1]);
	}
}
