package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * Adds no state or behavior; the string constructor passes its argument on to the superclass.
 */
public class PlaceholderLayer extends RecordStoreException {

    public PlaceholderLayer() {
        super();
    }

    public PlaceholderLayer(String fileName) {
        super(fileName);
    }

}
