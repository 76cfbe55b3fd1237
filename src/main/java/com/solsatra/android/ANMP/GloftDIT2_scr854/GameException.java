/*
 * An empty checked exception, named in the throws clause of AppHost.platformRequest.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr854;

public class GameException extends Exception {}
