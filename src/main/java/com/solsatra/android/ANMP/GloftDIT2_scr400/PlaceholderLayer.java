package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * Adds no state or behavior; both constructors only call the no-argument super constructor.
 */
public class PlaceholderLayer extends RecordStoreException {

    public PlaceholderLayer() {
        super();
    }

    public PlaceholderLayer(String fileName) {
        super();
    }

}
