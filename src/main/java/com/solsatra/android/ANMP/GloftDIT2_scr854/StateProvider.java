/*
 * Updatable that also reports a size and maps integer values.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr854;

public abstract interface StateProvider extends Updatable {
	public abstract int mapIndex(int paramInt);

	public abstract int size();
}
