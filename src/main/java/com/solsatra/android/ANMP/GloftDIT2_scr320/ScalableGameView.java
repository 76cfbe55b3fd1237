/*
 * Base view that renders the game into an off-screen back buffer and copies it to the Android
 * canvas each frame, optionally scaled and with letterbox bars painted black. Subclasses supply
 * onDrawGame and the touch and key hooks; onTouchEvent maps raw touch coordinates into game space
 * by removing the letterbox offset and dividing by the scale. Window focus changes move focusState
 * between active and paused and call onFocusLost or onFocusGained. The back buffer, the scale and
 * the touch state are static, so every instance shares them.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

public abstract class ScalableGameView extends GameDelegate {


    private static Paint blackPaint;
    public static boolean showDebug = false;
    
    /**
     * Created at screen size by detectScreenSize, enlarged by setScale and replaced by
     * onCanvasResized.
     */
    private static BackBuffer backBuffer = null;

    public static boolean useBackBuffer = true;

    /**
     * Last touch point in game coordinates, -1 before any touch; ACTION_UP reports this stored
     * point rather than the up event's own position.
     */
    private static float touchX = -1;
    private static float touchY = -1;
    private static int lastAction = -1;

    /**
     * Canvas scale factors; touch coordinates are divided by them.
     */
    private static float scaleX = 1;
    private static float scaleY = 1;

    /**
     * True when either factor differs from 1; only then is the canvas scaled in onDraw.
     */
    private static boolean needScale = false;

    private static int eventFlag = -1;

    private static Graphics scratchGraphics = new Graphics();

    public static int STATE_ACTIVE = 0;
    public static int STATE_PAUSED = 1;
    public static int STATE_STOPPED = 2;
    
    /**
     * -1 until detectScreenSize reads the display; while -1, getWidth and getHeight fall back to
     * the View's own values.
     */
    private int screenWidth = -1;
    private int screenHeight = -1;
    
    boolean initialized = false;

    /**
     * Current focus state.
     */
    public int focusState;
    
    public ScalableGameView() {
        super();
        detectScreenSize();
        

        focusState = ScalableGameView.STATE_ACTIVE;

        blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
    }

    //
    // SCALE FUNCTIONS
    //


    private void drawTouchDebug (Graphics graphics)
    {
        // Overlay drawn at the last touch point: a 20-pixel circle coloured by action (blue for
        // down, red for up, green for move), then a striped 100x30 box showing the coordinates.
        // The caller's clip is saved and restored, so later drawing is unaffected.
        switch (lastAction)
        {
            case MotionEvent.ACTION_DOWN:
                graphics.setColor(0x0000FF);
                break;
            case MotionEvent.ACTION_UP:
                graphics.setColor(0xFF0000);
                break;
            case MotionEvent.ACTION_MOVE:
                graphics.setColor(0x00FF00);
                break;
        }
        int originX = graphics.getClipX();
        int originY = graphics.getClipY();
        int clipW = graphics.getClipWidth();
        int clipH = graphics.getClipHeight();

        graphics.setClip((int)touchX - 11, (int)touchY - 11, 22, 22);
        graphics.drawArc((int)touchX - 10, (int)touchY - 10, 20, 20, 0, 360);
        graphics.setColor(0x000000);
        graphics.fillRect((int)touchX - 1, (int)touchY - 1, 2, 2);

        graphics.setClip(0, 0, 101, 31);

        for (int i = 0; i < 30; i += 2)
        {
            graphics.drawLine(0, i, 100, i);
        }

        graphics.setColor(0xFFFFFF);
        graphics.drawString("TSX: " + touchX, 1, 1, 0);
        graphics.drawString("TSY: " + touchY, 1, 15, 0);

        graphics.setClip(originX, originY, clipW, clipH);
    }

    /**
     * Reads the default display size through the WindowManager; if the context, the manager or the
     * display is missing, the sizes stay -1. The back buffer is then created or replaced when its
     * size differs from the screen, and with no usable size and no existing buffer useBackBuffer
     * is switched off.
     */
    private void detectScreenSize() {
        Context context = GameContext.getContext();
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
            	Display display = windowManager.getDefaultDisplay();
            	if (display != null) {
	                screenWidth = display.getWidth();
	                screenHeight = display.getHeight();
	                String message = "orientation: " + display.getOrientation();
            	} else {
                    String message = "Can't detect screen size. display is null!!! Using default: " + screenWidth + "x" + screenHeight;
	            }
            } else {
                String message = "Can't detect screen size. windowManager is null!!! Using default: " + screenWidth + "x" + screenHeight;
            }
        } else {
            String message = "Can't detect screen size. context is null!!! Using default: " + screenWidth + "x" + screenHeight;
        }
        
        if (useBackBuffer && 
                (backBuffer == null || screenWidth != backBuffer.getWidth() || screenHeight != backBuffer.getHeight())) 
        {
            if (screenWidth > 0 && screenHeight > 0) {
                String message = "Creating buffer " + screenWidth + ", " + screenHeight;
                backBuffer = BackBuffer.createImage(screenWidth, screenHeight);
            }
            else 
                if (backBuffer == null) {
                    String message = "Can not Creating buffer " + screenWidth + ", " + screenHeight + " ==> Not USE_BACKBUFFER";
                    useBackBuffer = false;
                }
        }
    }
    
    /**
     * Stores the canvas scale and, when scaling down, enlarges the back buffer so that after
     * scaling it still covers the view: width 240 at scaleX 0.5 becomes 240/0.5+1 = 481. A factor
     * of 1 or more leaves that dimension as is.
     */
    public static void setScale (float scx, float scy)
    {
        scaleX = scx;
        scaleY = scy;

        needScale = (scaleX != 1 || scaleY != 1);

        // Recreate backbuffer for new scale
        if (needScale && useBackBuffer && backBuffer != null)
        {
            float bbw = backBuffer.getWidth();
            float bbh = backBuffer.getHeight();

            if (scaleX < 1)
                bbw = bbw / scaleX + 1;  // +1 for the floor left rounded value

            if (scaleY < 1)
                bbh = bbh / scaleY + 1;

            backBuffer = BackBuffer.createImage((int)bbw, (int)bbh);
            String message = "Re-create backbuffer " + backBuffer.getWidth() + "-" + backBuffer.getHeight();
        }

        String message = "setScale: " + scaleX + ", " + scaleY + " needScale " + needScale;
    }


    //
    // END SCALE FUNCTIONS
    //

    //
    // INPUT HANDLING
    //

    // Touch
    public boolean handleTouch (float x, float y)
    {
    	return false;
    }

    /**
     * Empty hooks for subclasses; onTouchEvent calls them with game-space integer coordinates.
     */
    protected void onTouchDown (int x, int y)
    {

    }

    protected void onTouchMove (int x, int y)
    {

    }

    protected void onTouchUp (int x, int y)
    {

    }

    // Keyboard

    protected void handleKeyDown (int key)
    {

    }

    protected void handleKeyUp (int key)
    {

    }

    // User-input methods
    public void pressKey (int keyCode)
    {
        // Routes to the overridable key hooks, which do nothing in this base class.
        handleKeyDown (keyCode);
    }

    
    public void releaseKey (int keyCode)
    {
        handleKeyUp (keyCode);
    }

    public void onPauseChanged (boolean paused)
    {
    }


    //
    // END INPUT HANDLING
    //


    //
    // EVENT HANDLING
    //

    protected void onFocusGained ()
    {
    }

    protected void onFocusLost ()
    {
    }

    /**
     * postInvalidate may be called from any thread and schedules onDraw on the UI thread.
     */
    public final void requestRedraw()
    {
        postInvalidate();
    }

    /**
     * Pauses the calling thread for about 15 ms; an interrupt is swallowed and the method returns
     * early.
     */
    public final void sleepFrame()
    {
        try
        {
            Thread.sleep(15);
        }
        catch (Exception e)
        {
        }
    }

    //
    // END EVENT HANDLING
    //


    //
    // VIEW METHODS (OVERRIDDEN)
    //

    @Override
    public int getHeight() {
		// Use the detected screen height when it is known.
		int proposedHeight = (screenHeight == -1 ? super.getHeight() : screenHeight);
        return proposedHeight;
    }
    
    @Override
    public int getWidth() {
		// Use the detected screen width when it is known.
		int proposedWidth = (screenWidth == -1 ? super.getWidth() : screenWidth);
        return proposedWidth;
    }
    
    @Override
    protected void onResize (int width, int height)
    {
    }


    /**
     * Replaces the back buffer at the new canvas size, discarding any enlargement from setScale.
     * When letterboxed it clears Graphics.topLeftRecalcResult before recomputing the GameContext
     * offsets from the base size, and onResize runs last, so subclasses see the new buffer.
     */
    @Override
    public void onCanvasResized (int width, int height)
    {	    
		String message = "Canvas onSizeChange: " + width + ", " + height;
        backBuffer = BackBuffer.createImage(width, height);
        if (GameContext.isLetterboxed()) { // If we have to compensate black stripes
        	// Reset and recompute the letterbox offsets for the new size
        	Graphics.topLeftRecalcResult = 0;
        	GameContext.updateOffsets(GameContext.baseWidth, GameContext.baseHeight);
        }
    
        onResize(width, height);
    }


    protected abstract void onDrawGame (Graphics graphics);

    /**
     * Each frame the subclass draws into the back buffer, letterbox bars are painted over it, and
     * the canvas is optionally scaled before the buffer is copied at (0, 0).
     * ViewManager.pendingTask then runs if it is set and ViewManager.pending is false. Nothing is
     * drawn while the activity is finishing.
     */
    @Override
    protected void onDraw (Canvas canvas)
    {
        if (GameBaseActivity.finishing)
        {
            String message = "onDraw return m_finish " + GameBaseActivity.finishing;
            return;
        }
        onDrawGame (backBuffer.getGraphics());
        
        if (GameContext.isLetterboxed()) // if we have black stripes to compensate
        {
            backBuffer.getGraphics().setColor(0);
            // The bars are placed relative to -offsetX and -offsetY: top and bottom strips l
            // pixels high, left and right strips t pixels wide.
            int t = GameContext.offsetX;
            int l = GameContext.offsetY;
            backBuffer.getGraphics().fillRect (0 - t, 0 - l, GameContext.viewWidth, l);
            backBuffer.getGraphics().fillRect (0 - t, GameContext.viewHeight - 2*l, GameContext.viewWidth, l);
            backBuffer.getGraphics().fillRect (0 - t, 0 - l, t, GameContext.viewHeight);
            backBuffer.getGraphics().fillRect (GameContext.viewWidth - 2*t, 0 - l, t, GameContext.viewHeight);
        }
        
        if (needScale)
        {
            canvas.save();
            canvas.scale (scaleX, scaleY);
        }
        
        
        // Drawn into the buffer after the game and before the copy, so the overlay appears on top
        // of the frame.
        if (showDebug)
        {
            drawTouchDebug (backBuffer.getGraphics());
        }

        canvas.drawBitmap (backBuffer.bitmap, 0, 0, null);

        if (needScale)
        {
            canvas.restore();
        }
        
        if (!ViewManager.pending && ViewManager.pendingTask != null)
        {
            ViewManager.pendingTask.run();
        }
    }

    /**
     * Converts to game space: with offsetX 40 and scaleX 2, a raw x of 240 becomes (240-40)*0.5 =
     * 100. Down and move store the point, but down calls its hook before storing while move stores
     * first. Always returns true, consuming every event.
     */
    @Override
    public boolean onTouchEvent (MotionEvent event)
    {
        // TSX and TSY always in original scale (not scaled)
        int offX = 0;
        int offY = 0;
        if (GameContext.isLetterboxed()) {
        	offX = GameContext.offsetX;
        	offY = GameContext.offsetY;
        }
        float eventX = (event.getX() - offX) * (1 / scaleX);
        float eventY = (event.getY() - offY) * (1 / scaleY);

        lastAction = event.getAction();

        switch (lastAction)
        {
            case MotionEvent.ACTION_UP:
                onTouchUp ((int)touchX, (int)touchY);
                break;

            case MotionEvent.ACTION_DOWN:
                onTouchDown((int)eventX, (int)eventY);
                touchX = eventX;
                touchY = eventY;
                break;

            case MotionEvent.ACTION_MOVE:
                touchX = eventX;
                touchY = eventY;
                onTouchMove((int)eventX, (int)eventY);
                break;
            default:
            	break;

        }
        return true;
    }
    
    /**
     * Only transitions act: losing focus while active marks the activity as interrupted, sets the
     * paused state and calls onFocusLost; regaining focus while paused clears the flag, returns to
     * active, calls onFocusGained and requests a redraw. Repeated events in the same direction do
     * nothing, and STATE_STOPPED is never set here.
     */
    @Override
    public void onWindowFocusChanged (boolean hasWindowFocus)
    {
        String message = "onWindowFocusChanged: hasWindowFocus " + hasWindowFocus + " m_FocusStatus " + focusState + " wasInterrupted " + GameBaseActivity.wasInterrupted;

        if (hasWindowFocus)
        {
            // Game was paused: return to playing and redraw
            if (focusState == STATE_PAUSED)
            {
                onFocusGained();

                GameBaseActivity.wasInterrupted = false;

                focusState = ScalableGameView.STATE_ACTIVE;

                requestRedraw();
            }
        } else
        {
            // Game was not paused yet: mark it as interrupted and pause it
            if (focusState == STATE_ACTIVE)
            {
                GameBaseActivity.wasInterrupted = true;

                focusState = ScalableGameView.STATE_PAUSED;
                
                onFocusLost();
            }
        }
    }
}
