/*
 * Renders each frame into a shared off-screen image and copies it to the Android canvas, and turns
 * raw touch, key and focus events into calls to overridable hooks. onDraw has the subclass paint
 * through drawFrame, blacks out edge bars when a display offset is active, can overlay a touch
 * marker, then draws the buffer through the scale set by setScale and runs any queued display
 * task. onTouchEvent undoes the same offset and scale. The buffer, scale and last touch are
 * static, so all instances share them.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr480;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

public abstract class BufferedGameView extends BaseScreen
{
    /**
     * Shared by every instance and replaced by initBackBuffer, setScale and resize; onDraw fetches
     * its graphics afresh each time.
     */
    private static Image backBuffer               = null;
    public static boolean useBackBuffer                 = true;  // Draw scene to backBuffer before apply to Screen

    /**
     * Last touch position in game coordinates, -1 until the first down or move event.
     */
    private static float touchX             = -1;
    private static float touchY             = -1;
    private static int touchAction         = -1;
    private static float scaleX             = 1; // Scaling factor for canvas drawing
    private static float scaleY             = 1; // Scaling factor for canvas drawing
    private static boolean needsScale         = false; // Turn on by setScale
    
    private static Paint backgroundPaint;
    /**
     * -1 means the display size was never read, so getWidth and getHeight fall back to the base
     * view.
     */
    private int screenWidth = -1;
    private int screenHeight = -1;
    boolean redrawPending = false;

    private static Graphics graphics = new Graphics();

    public static boolean showDebugTouch = false;
    private static int pointerId = -1;
    public static int FOCUS_RUNNING = 0;
    public static int FOCUS_INTERRUPTED = 1;
    public static int FOCUS_UNKNOWN = 2;
    public int focusStatus;

    public BufferedGameView()
    {
        initBackBuffer();
        focusStatus = FOCUS_RUNNING;
        
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.BLACK);
    }

    /**
     * Colour follows the last action: blue for down, green for move, red for up; any other action
     * keeps the current colour.
     */
    private void drawTouchDebug(Graphics g)
    {
        switch (touchAction)
        {
            case MotionEvent.ACTION_DOWN:
                g.setColor(0x0000FF);
                break;
            case MotionEvent.ACTION_MOVE:
                g.setColor(0x00FF00);
                break;
            case MotionEvent.ACTION_UP:
                g.setColor(0xFF0000);
                break;
        }

        int cx  = g.getClipX();
        int cy  = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        
        // The 22-pixel clip is one pixel wider on each side than the 20-pixel circle centred on
        // the touch point.
        g.setClip((int)touchX-11, (int)touchY-11, 22, 22);
        g.drawArc((int)touchX-10, (int)touchY-10, 20, 20, 0, 360);
        g.setColor(0);
        g.fillRect((int)touchX-1, (int)touchY-1, 2, 2);

        // Readout box in the top-left corner: the stripes reuse the black set for the dot, on
        // every second row from 0 to 28, under white text on rows 1 and 15.
        g.setClip(0, 0, 101, 31);

        // Striped background behind the coordinate readout
        for (int y = 0; y < 30; y += 2)
            g.drawLine(0, y, 100, y);

        g.setColor(0xFFFFFF);
        g.drawString("TSX: "+touchX, 1, 1, 0);
        g.drawString("TSY: "+touchY, 1, 15, 0);
        g.setClip(cx, cy, cw, ch);
    }

    private void initBackBuffer()
    {
        Context context = DisplayContext.getContext();
        if (context != null)
        {
            WindowManager windowManager =
            (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null)
            {
                Display display = windowManager.getDefaultDisplay();
                if (display != null)
                {
                    screenWidth = display.getWidth();
                    screenHeight = display.getHeight();
                    String message = "orientation: " + display.getOrientation();
                }
                else
                {
                    String message = "Can't detect screen size. display is null!!! Using default: "+screenWidth+"x"+screenHeight;
                }
            }
            else
            {
                String message = "Can't detect screen size. windowManager is null!!! Using default: "+screenWidth+"x"+screenHeight;
            }
        }
        else
        {
            String message = "Can't detect screen size. context is null!!! Using default: "+screenWidth+"x"+screenHeight;
        }

        // A buffer that already matches the display is kept. A known size builds a new one, and
        // buffering is switched off only when the size is unknown and no buffer exists, so an
        // unknown size keeps an old buffer.
        if (useBackBuffer &&
                (backBuffer==null || screenWidth!=backBuffer.getWidth() || screenHeight!=backBuffer.getHeight()))
        {
            if ((screenWidth>0) && (screenHeight>0))
            {
                String message = "Creating buffer "+screenWidth+", "+screenHeight;
                backBuffer = Image.createImage(screenWidth, screenHeight);
            }
            else if (backBuffer==null)
            {
                String message = "Can not Creating buffer "+screenWidth+", "+screenHeight+" ==> Not USE_BACKBUFFER";
                useBackBuffer = false;
            }
        }
    }

    public static void setScale(float s1, float s2)
    {
        scaleX = s1;
        scaleY = s2;
        needsScale = (scaleX!=1 || scaleY!=1);
        
        if (needsScale && useBackBuffer && backBuffer!=null)
        {
            float width = backBuffer.getWidth();
            float height = backBuffer.getHeight();
            // Shrinking the canvas needs a larger buffer to fill it: 320 wide at scaleX 0.5 gives
            // 320/0.5 + 1 = 641; factors of 1 or more keep the size. Nothing is copied from the
            // old buffer.
            width = scaleX<1 ? width/scaleX + 1 : width;
            height = scaleY<1 ? height/scaleY + 1 : height;
            
            backBuffer = Image.createImage((int)width, (int)height);
            String message = "Re-create backbuffer "+backBuffer.getWidth()+"-"+backBuffer.getHeight();
        }
        
        String message = "setScale: "+scaleX+", "+scaleY+" needScale "+needsScale;
    }

    protected void onDragMove(int x, int y)
    {
    }

    @Override
    protected void onResize(int w, int h)
    {
    }

    protected abstract void drawFrame(Graphics g);

    public boolean onTap(float lastX, float lastY)
    {
        return false;
    }

    protected void onKeyDown(int keyCode)
    {
    }

    protected void onKeyUp(int keyCode)
    {
    }

    public void dispatchKeyDown(int keyCode)
    {
        onKeyDown(keyCode);
    }

    public void dispatchKeyUp(int keyCode)
    {
        onKeyUp(keyCode);
    }

    @Override
    public void resize(int w, int h)
    {
        String message = "Canvas onSizeChange: " + w + ", " + h;
        
        // A buffer of the new size is made even when useBackBuffer is false, and before onResize,
        // so the hook already sees it.
        backBuffer =  Image.createImage(w, h);
        if (DisplayContext.isOffsetApplied() )
        {
            Graphics.configState = 0;
            DisplayContext.configureDisplay(DisplayContext.designWidth, DisplayContext.designHeight);
        }
        onResize(w, h);
    }

    protected void onFocusLost()
    {
    }

    protected void onFocusGained()
    {
    }

    public void onPauseChanged(boolean pause)
    {

    }

    public final void requestRedraw()
    {
        postInvalidate();
    }

    public final void sleepFrame()
    {
        try
        {
            Thread.sleep(15L);
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public int getHeight()
    {
        return (screenHeight==-1 ? super.getHeight() : screenHeight);
    }

    @Override
    public int getWidth()
    {
        return (screenWidth==-1 ? super.getWidth() : screenWidth);
    }
    
    protected void onPointerDown(int x, int y)
    {
    }
    
    protected void onPointerUp(int x, int y)
    {
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        if (GameLifecycle.finished)
        {
            String message = "onDraw return m_finish "+GameLifecycle.finished;
            return;
        }
        
        drawFrame(backBuffer.getGraphics());

        if ( DisplayContext.isOffsetApplied() )
        {
            backBuffer.getGraphics().setColor(0);
            int x = DisplayContext.offsetX ;
            int y = DisplayContext.offsetY;

            // Drawn after the frame so they cover it. Each bar starts at minus the offset, the far
            // ones at the display size minus twice the offset: offsetY 20 and displayHeight 480
            // put the 20-row bottom bar at 440.
            backBuffer.getGraphics().fillRect(0 - x, 0 - y, DisplayContext.displayWidth, y); // top
            backBuffer.getGraphics().fillRect(0 - x, DisplayContext.displayHeight - (y << 1), DisplayContext.displayWidth, y); // bottom
            backBuffer.getGraphics().fillRect(0 - x, 0 - y, x, DisplayContext.displayHeight);  //  left
            backBuffer.getGraphics().fillRect(DisplayContext.displayWidth - (x << 1), 0 - y, x, DisplayContext.displayHeight); //    right
        }

        if (needsScale)
        {
            // The scale goes on the canvas, not the buffer, and save and restore keep it out of
            // later canvas drawing.
            canvas.save();
            canvas.scale(scaleX, scaleY);
        }

        // Drawn into the buffer after the bars, so the marker shows even on top of them.
        if (showDebugTouch) drawTouchDebug(backBuffer.getGraphics());

        canvas.drawBitmap(backBuffer.bitmap, 0, 0, null);

        if (needsScale)
        {
            canvas.restore();
        }

        // A queued display task runs only after the frame reaches the canvas, and only while
        // GameDisplay is not busy.
        if ((!GameDisplay.busy) && (GameDisplay.pendingTask != null))
        {
            GameDisplay.pendingTask.run();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int xo = 0;
        int yo = 0;

        if ( DisplayContext.isOffsetApplied() )
        {
            xo = DisplayContext.offsetX;
            yo = DisplayContext.offsetY;
        }

        // Undo the draw transform by removing the offset, then dividing by the scale: raw x 340
        // with offsetX 20 and scaleX 0.5 gives (340 - 20) * 2 = 640.
        float x = (event.getX() - xo);
        float y = (event.getY() - yo);
        x *= 1/scaleX;
        y *= 1/scaleY;

        touchAction = event.getAction();

        // Only down, move and up are handled; any other action value falls through, and the event
        // is still reported as consumed.
        switch (touchAction)
        {
            case MotionEvent.ACTION_DOWN:
                onPointerDown((int)x, (int)y);
                
                touchX = x;
                touchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = x;
                touchY = y;
                
                onDragMove((int)x, (int)y);
                
                break;
            case MotionEvent.ACTION_UP:
                // Up reports the last stored down or move position, not where the up event
                // happened.
                onPointerUp((int)touchX, (int)touchY);
                
                break;
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        String message = "onWindowFocusChanged: hasWindowFocus "+hasWindowFocus+" m_FocusStatus "+focusStatus+" wasInterrupted "+GameLifecycle.wasInterrupted;
        // Each branch acts only from the opposite state, so repeated focus events of one kind call
        // the hooks once.
        if (hasWindowFocus)
        {
			if (focusStatus == FOCUS_INTERRUPTED)
            {
                onFocusGained();
				GameLifecycle.wasInterrupted = false;
				focusStatus = FOCUS_RUNNING;
                postInvalidate();
            }
        }
        else
        {
            if (focusStatus == FOCUS_RUNNING)
            {
				// The state switches before onFocusLost runs, so the hook already sees the
				// interrupted status.
				GameLifecycle.wasInterrupted = true;
				focusStatus = FOCUS_INTERRUPTED;
                onFocusLost();
            }
        }
    }
}
