/*
 * Extends MediaControl with a count and a per-index lookup of ints.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr480;

public interface SoundSource extends MediaControl {


    int count();
    int lookupIndex(int i);
}
