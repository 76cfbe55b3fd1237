package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * Adds no state or behavior; the string constructor passes its argument on to the superclass.
 */
public class PlaceholderSprite extends RecordStoreException {

    public PlaceholderSprite() {
        super();
    }

    public PlaceholderSprite(String fileName) {
        super(fileName);
    }

}
