package com.solsatra.android.ANMP.GloftDIT2_scr400;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Screen configuration and resource lookup helper.
 *
 * <p>Computes pixel offsets that center a fixed design-size viewport on the
 * device display, and opens resources either from drawables or from assets.</p>
 */
public class ScreenHelper {

    private static Context mContext = null;
    private static boolean offsetApplied = false;
    public static int screenWidth = -1;
    public static int screenHeight = -1;
    private static int orientation = -1;

    /** Horizontal pixel offset that centers the design width on wider screens. */
    public static int offsetX = 0;
    /** Vertical pixel offset that centers the design height on taller screens. */
    public static int offsetY = 0;
    /** Asset path prefix (empty by default). */
    public static String resourcePrefix = "";

    /** Design screen dimensions. */
    public static int designWidth  = 800;
    public static int designHeight = 480;

    /**
     * Compute screen offsets so that a design of the given size is centered on the device.
     * In rotated orientation the design width and height are swapped.
     */
    public static void configureScreen(int dW, int dH) {
        designWidth  = dW;
        designHeight = dH;

        // Requires setContext to have run first; otherwise getContext returns null and this call
        // fails.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        orientation = display.getOrientation();
        offsetX = 0;
        offsetY = 0;
        offsetApplied = false;

        int w = 0;
        int h = 0;

        // An offset is assigned only when the display exceeds the design on that axis. Otherwise
        // it stays 0. Example: an 854x480 display with an 800x480 design gives
        // offsetX = (854 - 800) >> 1 = 27.
        if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) {
            w = display.getWidth();
            h = display.getHeight();
            if (w > dW) {
                offsetX = (w - dW) >> 1;
                offsetApplied = true;
            }
            if (h > dH) {
                offsetY = (h - dH) >> 1;
                offsetApplied = true;
            }
        } else if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
            // When rotated, the width is compared with the design height and the height with the
            // design width.
            w = display.getWidth();
            h = display.getHeight();
            if (w > dH) {
                offsetX = (w - dH) >> 1;
                offsetApplied = true;
            }
            if (h > dW) {
                offsetY = (h - dW) >> 1;
                offsetApplied = true;
            }
        }

        // For any other orientation value, w and h stay 0, so both screen sizes become 0.
        screenWidth  = w;
        screenHeight = h;

    }

    /** True when at least one axis was given a centering offset. */
    public static boolean isOffsetApplied() {
        return offsetApplied;
    }

    /** Return the device context. */
    public static Context getContext() {
        return mContext;
    }

    /**
     * Open a stream for a given resource name.
     *
     * <p>Resolution pipeline:
     * <ol>
     *   <li>Prepend {@link #resourcePrefix}.</li>
     *   <li>Strip a leading '/'.</li>
     *   <li>Derive the drawable name from the directory part plus {@code res_} and the
     *       lower-case basename before the first dot, and try to open it.</li>
     *   <li>Otherwise open the path from the assets.</li>
     * </ol>
     * Returns null when the resource cannot be found.</p>
     */
    public static final InputStream getResourceAsStream(String resourceName) {
        String fullPath = resourcePrefix + resourceName;

        if (fullPath.startsWith("/")) {
            fullPath = fullPath.substring(1);
        }

        // --- res_ prefix resolution ---
        String basename = fullPath.substring(fullPath.lastIndexOf('/') + 1).toLowerCase();
        // Only the basename is lower-cased; the directory part keeps its case.
        int dot = basename.indexOf('.');
        if (dot != -1) {
            basename = basename.substring(0, dot);
        }

        // With no '/', lastIndexOf gives -1, so the directory is empty. Example: "/img/Logo.png"
        // becomes resName "img/res_logo".
        String resPath = fullPath.substring(0, fullPath.lastIndexOf('/') + 1);
        String resName = resPath + "res_" + basename;
        // A drawable match wins over an asset with the same path.
        int resId = mContext.getResources().getIdentifier(resName, "drawable", mContext.getPackageName());
        if (resId != 0) {
            InputStream resStream = mContext.getResources().openRawResource(resId);
            if (resStream != null) return resStream;
        }

        // --- Asset directory lookup ---
        AssetManager am = mContext.getAssets();
        InputStream stream = null;
        try {
            // A missing asset throws IOException, which is swallowed, so null is returned.
            stream = am.open(fullPath);
        } catch (IOException e) {
            // Expected for resources that don't exist
        }
        return stream;
    }

    /** Set the device context. */
    public static void setContext(Context ctx) {
        mContext = ctx;
    }

}
