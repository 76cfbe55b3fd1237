package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * Called with a command and the view it was added to.
 */
public interface CommandListener {
	void commandAction(Command command, GameView view);
}
