package com.solsatra.android.ANMP.GloftDIT2_scr320;

/**
 * A soft-key command: a label, a type and a priority. ViewBinder listeners receive it.
 */
public class GameEvent {
	private String label;
	private int type;
	private int priority;

	public GameEvent(String label, int type, int priority) {
		this.label = label;
		this.type = type;
		this.priority = priority;
	}
}
