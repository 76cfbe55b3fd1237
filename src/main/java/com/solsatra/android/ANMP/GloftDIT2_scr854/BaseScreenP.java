/*
 * Exception type extending RecordStoreException, with optional message constructor.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr854;

public class BaseScreenP extends RecordStoreException {
    public BaseScreenP() {
    }

    public BaseScreenP(String message) {
        super(message);
    }
}
