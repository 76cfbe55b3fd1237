package com.solsatra.android.ANMP.GloftDIT2_scr400;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Base class for all game views.
 * <p>
 * The view owns a {@link GameCanvasView} and
 * maintains the list of registered {@link Command} objects.
 */
public abstract class GameView {

    /** Registered commands. */
    public ArrayList listeners = new ArrayList<>();

    /** The Android view backing this game view. */
    protected GameCanvasView surfaceView;

    /**
     * Screen attached to this view.
     */
    public CommandListener currentScreen;

    public GameView() {
        // This overridable call runs before subclass fields are initialized, so an override must
        // not rely on them.
        createSurfaceView();
    }

    /** Hook for subclasses; does nothing by default. */
    protected void onSizeChanged(int w, int h) {}

    /** Hook for subclasses; does nothing by default. */
    public void onLayoutChanged(int w, int h) {}

    /** Attach the specified screen to this view. */
    public void setCommandListener(CommandListener screen) {
        currentScreen = screen;
    }

    /** Register a command. */
    public void addCommand(Command listener) {
        // Duplicates are allowed; remove drops only the first equal entry.
        listeners.add(listener);
    }

    /** Unregister a command. */
    public void removeCommand(Command listener) {
        listeners.remove(listener);
    }

    /** Post a Runnable to the surface view's message queue. */
    public void postRunnable(Runnable r) {
        // The runnable runs later on the UI thread, not on the caller's thread.
        surfaceView.post(r);
    }


    // ---- Factory ----

    /** Instantiate the {@link GameCanvasView} with this as owner. */
    public View createSurfaceView() {
        // ScreenHelper.setContext must be called before any GameView is constructed.
        surfaceView = new GameCanvasView(ScreenHelper.getContext(), this);
        return surfaceView;
    }

    public int getHeight() {
        // This is 0 until the surface view has been laid out.
        return surfaceView.getHeight();
    }

    public int getWidth() {
        return surfaceView.getWidth();
    }

    /** Overridden by sub-classes. */
    protected void onDraw(Canvas mCanvas) {}

    /** Overridden by sub-classes. */
    public boolean onTouchEvent(MotionEvent motionevent) {
        return false;
    }

    /** Overridden by sub-classes. */
    public void onWindowFocusChanged(boolean focus) {}

    public void postInvalidate() {
        // Can be called from a non-UI thread, unlike a direct invalidate.
        surfaceView.postInvalidate();
    }

}
