package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * Source that maps a numeric index to a resolved value.
 */
public interface IndexedSource extends BaseSource {

    /**
     * Resolve an index to a value.
     *
     * @param index  logical index
     */
    int resolveIndex(int index);

    int getSize();
}
