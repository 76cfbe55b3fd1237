package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * Adds no state or behavior; the string constructor passes its argument on to the superclass.
 */
public class PlaceholderView extends RecordStoreException {

    public PlaceholderView() {
        super();
    }

    public PlaceholderView(String fileName) {
        super(fileName);
    }

}
