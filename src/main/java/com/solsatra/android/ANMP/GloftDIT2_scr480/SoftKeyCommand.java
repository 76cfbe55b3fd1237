package com.solsatra.android.ANMP.GloftDIT2_scr480;

/**
 * A soft-key command: a label, a type and a priority. ActionListener listeners receive it.
 */
public class SoftKeyCommand {
	private String label;
	private int type;
	private int priority;

	public SoftKeyCommand(String label, int type, int priority) {
		this.label = label;
		this.type = type;
		this.priority = priority;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The number the command carries: its priority (the engine reads a pointer id from it).
	 */
	public int getParam() {
		return priority;
	}
}
