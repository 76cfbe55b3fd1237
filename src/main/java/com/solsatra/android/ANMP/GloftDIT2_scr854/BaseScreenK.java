/*
 * Exception type extending RecordStoreException, with optional message constructor.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr854;

public class BaseScreenK extends RecordStoreException {
    public BaseScreenK() {
    }

    public BaseScreenK(String message) {
        super(message);
    }
}
