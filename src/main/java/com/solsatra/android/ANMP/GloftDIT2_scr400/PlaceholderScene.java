package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * Adds no state or behavior; the string constructor passes its argument on to the superclass.
 */
public class PlaceholderScene extends RecordStoreException {

    public PlaceholderScene() {
        super();
    }

    public PlaceholderScene(String fileName) {
        super(fileName);
    }

}
