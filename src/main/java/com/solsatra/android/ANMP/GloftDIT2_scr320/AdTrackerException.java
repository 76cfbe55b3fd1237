/*
 * Checked IOException subtype for ad-tracking errors, with an optional message.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.io.IOException;

public class AdTrackerException extends IOException {
	
    public AdTrackerException() {
    }
    
    public AdTrackerException(String $msg) {
        super($msg);
    }
}
