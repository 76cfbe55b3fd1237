package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * Adds no state or behavior; both constructors only call the no-argument super constructor.
 */
public class PlaceholderSprite extends RecordStoreException {

    public PlaceholderSprite() {
        super();
    }

    public PlaceholderSprite(String fileName) {
        super();
    }

}
