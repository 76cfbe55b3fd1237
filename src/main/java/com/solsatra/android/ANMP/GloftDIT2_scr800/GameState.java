package com.solsatra.android.ANMP.GloftDIT2_scr800;

/**
 * Called with a command and the view it was added to.
 */
public interface GameState {
	void onCommand(InputListener command, GameView view);
}
