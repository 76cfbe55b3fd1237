package com.solsatra.android.ANMP.GloftDIT2_scr854;

/**
 * Called with a command and the view it was added to.
 */
public interface InputHandler {
	void onCommand(GameEvent command, GameScreen view);
}
