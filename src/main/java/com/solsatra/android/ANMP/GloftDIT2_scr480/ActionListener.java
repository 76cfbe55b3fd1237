package com.solsatra.android.ANMP.GloftDIT2_scr480;

/**
 * Called with a command and the screen it was added to.
 */
public interface ActionListener {
	void onCommand(SoftKeyCommand command, BaseScreen screen);
}
