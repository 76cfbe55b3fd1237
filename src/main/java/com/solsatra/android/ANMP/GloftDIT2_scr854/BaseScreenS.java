/*
 * Exception type extending RecordStoreException, with optional message constructor.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr854;

public class BaseScreenS extends RecordStoreException {
    public BaseScreenS() {
    }

    public BaseScreenS(String message) {
        super(message);
    }
}
