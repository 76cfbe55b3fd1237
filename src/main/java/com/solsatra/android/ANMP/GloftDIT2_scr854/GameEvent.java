package com.solsatra.android.ANMP.GloftDIT2_scr854;

/**
 * A soft-key command: a label, a type and a priority. InputHandler listeners receive it.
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

	public String getName() {
		return label;
	}

	/**
	 * The number the command carries: its priority (the engine reads a pointer id from it).
	 */
	public int getValue() {
		return priority;
	}
}
