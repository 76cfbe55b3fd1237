package com.solsatra.android.ANMP.GloftDIT2_scr320;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the save (job 4) rests on: GameLogic.saveRecordStore writes every persistent field
 * into record 1 of store "CasinoDQ" and reads it back in the same order and widths; a missing
 * store gives the defaults; a short record keeps what it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveRulesTest {

	@Before
	public void freshStore() {
		// the record store lives in the app's files, as the activity sets it
		GameContext.setContext(RuntimeEnvironment.getApplication());
	}

	@Test
	public void missingStoreGivesTheDefaultsAndNoProgress() {
		GameLogic.soundOn2 = false;
		GameLogic.hapticOn = false;
		GameLogic.cellLow[7] = 2;
		GameLogic.bestMedals[7] = 3;
		GameLogic.highScores[21] = 500;
		GameLogic.lives = 4;

		GameLogic.saveRecordStore(false);

		assertTrue(GameLogic.recordLoaded);
		assertTrue(GameLogic.soundOn2);
		assertTrue(GameLogic.hapticOn);
		assertEquals(0, GameLogic.cellLow[7]);
		assertEquals(0, GameLogic.bestMedals[7]);
		assertEquals(0, GameLogic.highScores[21]);
		assertEquals(1, GameLogic.lives);
		assertEquals(1, GameLogic.medalStatus[0]);
	}

	@Test
	public void everyFieldComesBackInItsPlace() {
		GameLogic.saveRecordStore(false);
		GameLogic.elapsedMillis = 0x123456789AL;
		GameLogic.soundOn2 = false;
		GameLogic.isReversed = true;
		GameLogic.highScores[359] = -7;
		GameLogic.glyphBytes[GameLogic.collectibleCount - 1] = 5;
		GameLogic.helpShown = true;
		GameLogic.gameLost = true;
		GameLogic.fixedFlag = true;
		GameLogic.rankB = 9;
		GameLogic.actionScores[4] = 4321;
		GameLogic.actionDates[4] = new java.util.Date(1234567890123L);
		GameLogic.cellLow[119] = 2;
		GameLogic.bestMedals[119] = 3;
		GameLogic.medalStatus[11] = 1;
		GameLogic.languageId = 8;
		GameLogic.nameE[14] = 'Z';
		GameLogic.recordCrc = 0xCAFE;
		GameLogic.saveRecordStore(true);
		assertEquals(GameLogic.saveDataSize, RecordStore.openRecordStore("CasinoDQ", false).getRecordSize(1));

		// what the next start has before it loads
		GameLogic.elapsedMillis = 0;
		GameLogic.soundOn2 = true;
		GameLogic.isReversed = false;
		GameLogic.languageId = -1;
		GameLogic.recordCrc = 0;
		GameLogic.saveRecordStore(false);

		assertTrue(GameLogic.recordLoaded);
		assertEquals(0x123456789AL, GameLogic.elapsedMillis);
		assertFalse(GameLogic.soundOn2);
		assertTrue(GameLogic.isReversed);
		assertEquals(-7, GameLogic.highScores[359]);
		assertEquals(5, GameLogic.glyphBytes[GameLogic.collectibleCount - 1]);
		assertTrue(GameLogic.helpShown);
		assertTrue(GameLogic.gameLost);
		assertTrue(GameLogic.fixedFlag);
		assertEquals(9, GameLogic.rankB);
		assertEquals(4321, GameLogic.actionScores[4]);
		assertEquals(1234567890123L, GameLogic.actionDates[4].getTime());
		assertEquals(2, GameLogic.cellLow[119]);
		assertEquals(3, GameLogic.bestMedals[119]);
		assertEquals(1, GameLogic.medalStatus[11]);
		assertEquals(8, GameLogic.languageId);
		assertEquals('Z', GameLogic.nameE[14]);
		assertEquals(0xCAFE, GameLogic.recordCrc);
	}

	@Test
	public void aShortRecordKeepsWhatItHolds() {
		// an older or cut record: the time, the level flag and the six option bytes only
		byte[] data = new byte[18];
		data[12] = 1; // sound
		data[13] = 0; // music
		data[14] = 0; // vibration
		data[16] = 1; // hints
		RecordStore.openRecordStore("CasinoDQ", true).addRecord(data, 0, data.length);
		GameLogic.lives2 = 30;
		GameLogic.languageId = -1;

		GameLogic.saveRecordStore(false);

		assertFalse(GameLogic.recordLoaded);
		assertFalse(GameLogic.soundOn2);
		assertFalse(GameLogic.hapticOn);
		assertTrue(GameLogic.hintsOn);
		assertEquals(0, GameLogic.lives2);
		assertEquals(-1, GameLogic.languageId);
	}
}
