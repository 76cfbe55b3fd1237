package com.solsatra.android.ANMP.GloftDIT2_scr800;

/**
 * A soft-key command: a label, a type and a priority. GameState listeners receive it.
 */
public class InputListener {
	private String label;
	private int type;
	private int priority;

	public InputListener(String label, int type, int priority) {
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
	public int getParam() {
		return priority;
	}
}
