/*
 * Exception type extending RecordStoreException, with optional message constructor.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr854;

public class BaseScreenQ extends RecordStoreException {
    public BaseScreenQ() {
    }

    public BaseScreenQ(String message) {
        super(message);
    }
}
