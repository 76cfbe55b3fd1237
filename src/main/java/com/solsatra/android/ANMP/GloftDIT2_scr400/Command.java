package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * A soft-key command: a label, a type and a priority. CommandListener listeners receive it.
 */
public class Command {
	private String label;
	private int type;
	private int priority;

	public Command(String label, int type, int priority) {
		this.label = label;
		this.type = type;
		this.priority = priority;
	}

	public String getLabel() {
		return label;
	}

	public int getCommandType() {
		return type;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * The number the command carries: its priority (the engine reads a pointer id from it).
	 */
	public int getId() {
		return priority;
	}
}
