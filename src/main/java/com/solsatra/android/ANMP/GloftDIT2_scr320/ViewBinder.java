/*
 * Callback that links a GameEvent to a GameDelegate.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

public interface ViewBinder {
	void bindView(GameEvent event, GameDelegate delegate);
}
