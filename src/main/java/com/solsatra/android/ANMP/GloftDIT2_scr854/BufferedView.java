/*
 * An abstract Android view that renders each frame into a static off-screen image and copies it to
 * the canvas, with optional scaling and black borders for an offset display area. onDraw calls the
 * subclass's drawFrame on that image, masks the borders, scales the canvas, blits the bitmap, then
 * runs Display2.frameCallback unless suspended. Touch events are shifted by the display offset and
 * divided by the scale before reaching the onTouch hooks, and window focus changes move
 * focusStatus between active and lost.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr854;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

public abstract class BufferedView extends GameScreen
{
    public static boolean showDebug = false;
	/**
	 * Shared by all instances; replaced by onLayout, detectScreenSize and setScale.
	 */
	private static Image backBuffer = null;
	public static boolean useBackBuffer = true; 
	private static float touchX = -1.0f;
	private static float touchY = -1.0f;
	private static int touchAction = -1;
	private static float scaleX = 1f;
	private static float scaleY = 1f;
	private static boolean needScale = false;
	private static int state = -1;
	private static Graphics sharedGraphics = new Graphics();
	private static Paint paint;	
	
	/**
	 * Values for focusStatus; nothing here sets focusStopped.
	 */
	public static int focusActive = 0; // normal 
	public static int focusLost = 1;   // lost focus 
	public static int focusStopped = 2;
		
	/**
	 * Stay -1 when the display can't be queried, and getWidth and getHeight then defer to the
	 * superclass.
	 */
	private int screenWidth = -1;
	private int screenHeight = -1;

	boolean dirty = false;

	public int focusStatus;

	protected abstract void drawFrame (Graphics graphics);

	public boolean handleTouch(float tx, float ty) { return false;}

	public BufferedView ()
	{
		detectScreenSize ();
		
		focusStatus = focusActive;
	  
	    paint = new Paint();
		paint.setColor(Color.BLACK);	
        
	}

	@Override
	protected void onResize (int width, int height)
	{

	}
	
	@Override
    public void onLayout (int w, int h) {		
		String s = "Canvas onSizeChange: "+w+", "+h;
		// Replaces the back buffer with one of the new view size whether or not useBackBuffer is
		// set.
		backBuffer = Image.createImage (w, h);
					
		if (DisplayHelper.hasOffset())
		{
			// bỏ việc dịch kênh graphic
			Graphics.originShift = 0;
			DisplayHelper.applyScreenSize(DisplayHelper.designWidth , DisplayHelper.designHeight);
		}
		
		onResize(w, h);		
		
	}

	private void detectScreenSize ()
	{
		Context context = DisplayHelper.getContext ();
		String s;
		if (context != null)
		{
			WindowManager wm = (WindowManager) context.getSystemService (Context.WINDOW_SERVICE);
			if (wm != null)
			{
				Display display = wm.getDefaultDisplay ();
				if (display != null)
				{
					screenWidth = display.getWidth ();
					screenHeight = display.getHeight ();

					s = "orientation: " + display.getOrientation (); 
					
				}
				else
				{
					s = "Can't detect screen size. display is null!!! Using default: " + screenWidth + "x" + screenHeight; 
					
				}

			}
			else
			{
				s = "Can't detect screen size. windowManager is null!!! Using default: " + screenWidth + "x" + screenHeight; 
			}
		}
		else
		{
			s = "Can't detect screen size. context is null!!! Using default: " + screenWidth + "x" + screenHeight; 
			
		}
		if (useBackBuffer)
		{
			// Rebuilds the buffer only when the size changed; an unusable size with no buffer at
			// all turns back buffering off.
			if (backBuffer == null || screenWidth != backBuffer.getWidth () || screenHeight != backBuffer.getHeight ())
				if (screenWidth > 0 && screenHeight > 0)
				{
					s = "Creating buffer " + screenWidth + ", " + screenHeight;
					
					backBuffer = Image.createImage (screenWidth, screenHeight);
				}
				else if (backBuffer == null)
				{
					s = "Can not Creating buffer " + screenWidth + ", " + screenHeight + " ==> Not USE_BACKBUFFER";  
					useBackBuffer = false;
				}

		}

	}

	/**
	 * handles the device scaling;
	 * 
	 * @param scaleX
	 * @param scaleY
	 */
	public static void setScale (float scaleX, float scaleY)
	{
		BufferedView.scaleX = scaleX;
		BufferedView.scaleY = scaleY;

		// Exactly 1 on both axes skips all canvas scaling in onDraw.
		needScale = !(scaleX == 1f && scaleY == 1f);

		if (needScale)
		{
			if (useBackBuffer && backBuffer != null)
			{
				float w = backBuffer.getWidth ();
				float h = backBuffer.getHeight ();

				// Enlarges the buffer so the scaled-down image still covers the view: width 480 at
				// scaleX 0.5 becomes 480 / 0.5 + 1 = 961.
				if (scaleX < 1f)
					w = w / scaleX + 1f;
				if (scaleY < 1f)
					h = h / scaleY + 1f;

				backBuffer = Image.createImage ((int) w, (int) h);
				String s = "Re-create backbuffer " + backBuffer.getWidth () + "-" + backBuffer.getHeight ();
				
			}

		}
		String s = "setScale: " + scaleX + ", " + scaleY+ " needScale "+needScale; 
		
	}

	public void dispatchKeyDown (int key)
	{
		onKeyDown (key);
	}

	protected void onKeyDown (int key)
	{

	}

	public void dispatchKeyUp (int key)
	{
		onKeyUp (key);
	}

	protected void onKeyUp (int key)
	{

	}

	protected void onTouchMove (int tx,int ty)
	{
	}
	
	protected void onTouchUp(int tx, int ty) {
		
	}

	protected void onTouchDown (int tx,int ty)
	{
	}

	protected void onFocusLost ()
	{
	}

	protected void onFocusGained ()
	{
	}

	public final void requestRedraw()
	{
		// postInvalidate schedules onDraw and may be called off the UI thread.
		postInvalidate();
	}

	public final void frameDelay()
	{
		try
		{
			// Fixed 15 ms pause; an interruption just ends it early.
			Thread.sleep(15);
		}
		catch(Exception ie)
		{}
	}

	@Override
	public int getHeight ()
	{
		return (screenHeight == -1) ? super.getHeight (): screenHeight;
	}

	@Override
	public int getWidth ()
	{
		return (screenWidth == -1) ? super.getWidth () : screenWidth;
	}

	public void setActive (boolean active) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		if (AppHost.finished){
		String s2 = "onDraw return m_finish " + AppHost.finished;
		return;	
		}

		// The subclass paints the whole frame into the back buffer before anything reaches the
		// canvas.
		drawFrame(backBuffer.getGraphics());	
		
		if (DisplayHelper.hasOffset()){
			backBuffer.getGraphics().setColor(0);
			int offx = DisplayHelper.offsetX;
			int offy = DisplayHelper.offsetY;
			// Four black bands over the border: top and left start at (-offx, -offy), bottom
			// starts at screenHeight - 2 * offy and right at screenWidth - 2 * offx, so offx 20
			// puts the right band at screenWidth - 40.
			backBuffer.getGraphics().fillRect(0-offx, 0-offy, DisplayHelper.screenWidth,offy);
			backBuffer.getGraphics().fillRect(0-offx, DisplayHelper.screenHeight-(offy<<1), DisplayHelper.screenWidth,	offy);
			backBuffer.getGraphics().fillRect(0-offx, 0-offy, offx,DisplayHelper.screenHeight);
			backBuffer.getGraphics().fillRect(DisplayHelper.screenWidth-(offx<<1), 0-offy, offx,DisplayHelper.screenHeight);
	
		}

		if (needScale){
			// save and restore bracket the scale so it doesn't carry into later canvas drawing.
			canvas.save();
			canvas.scale(scaleX, scaleY);
		}

		if (showDebug)
			drawDebugOverlay (backBuffer.getGraphics());

		canvas.drawBitmap(backBuffer.bitmap,
				0, 0, null);

		if (needScale){
			canvas.restore();
		}
		
		// Runs after the blit, so the callback sees a frame already drawn.
		if (!Display2.suspended){
			if (Display2.frameCallback != null){
				Display2.frameCallback.run();
			}
		}		
		
	}

	private void drawDebugOverlay (Graphics g)
	{
		// Blue for down, green for move, red for up; other actions keep the current color.
		switch (touchAction)
		{
			case MotionEvent.ACTION_DOWN:
				g.setColor (0x0000ff);
				break;
			case MotionEvent.ACTION_MOVE:
				g.setColor (0x00ff00);
				break;
			case MotionEvent.ACTION_UP:
				g.setColor (0xff0000);
				break;
		}

		final int oldClipX = g.getClipX ();
		final int oldClipY = g.getClipY ();
		final int oldClipWidth = g.getClipWidth ();
		final int oldClipHeight = g.getClipHeight ();

		// draw touch
		g.setClip ((int) touchX - 11, (int) touchY - 11, 22, 22);
		g.drawArc ((int) touchX - 10, (int) touchY - 10, 20, 20, 0, 360);
		g.setColor (0);
		g.fillRect ((int) touchX - 1, (int) touchY - 1, 2, 2);

		// draw overlay
		final int H = 30;
		final int W = 100;
		g.setClip (0, 0, W+1, H+1);
		// A 100x30 panel of horizontal lines every 2 pixels behind the coordinate text; the old
		// clip is restored afterwards.
		for (int i = 0; i < H; i += 2)
			g.drawLine (0, i, W, i);
		g.setColor (0xffffff);
		g.drawString ("TSX: " + touchX, 1, 1, 0);
		g.drawString ("TSY: " + touchY, 1, 15, 0);

		g.setClip (oldClipX, oldClipY, oldClipWidth, oldClipHeight);
	}

	@Override
	public boolean onTouchEvent (MotionEvent event)
	{
		int xx = 0;
		int yy = 0;

		if (DisplayHelper.hasOffset())
		{
			xx = DisplayHelper.offsetX;
			yy = DisplayHelper.offsetY;
		}

		// Maps to game coordinates: raw x 500 with offset 20 and scaleX 0.5 gives (500 - 20) * 2 =
		// 960.
		final float tx = (event.getX () - xx) * (1.0f / scaleX);
		final float ty = (event.getY () - yy) * (1.0f / scaleY);

		touchAction = event.getAction ();

		switch (touchAction)
		{
			// The down hook gets the new point before touchX and touchY are updated; on move they
			// are stored first.
			case MotionEvent.ACTION_DOWN:
				onTouchDown ((int) tx, (int) ty);
				touchX = tx;
				touchY = ty;

				break;
			case MotionEvent.ACTION_MOVE:
				touchX = tx;
				touchY = ty;
				onTouchMove ((int) tx, (int) ty);

				break;
			case MotionEvent.ACTION_UP:
				// Up reports the last stored down or move position, not the up event's own
				// coordinates.
				onTouchUp ((int) touchX, (int) touchY);

				break;

		}
		// Every touch event is consumed.
		return true;
	}

	/**
	 * Notifies focus change requests
	 */
	@Override
	public void onWindowFocusChanged (final boolean hasFocus)
	{
		String s = "onWindowFocusChanged: hasWindowFocus " + hasFocus + " m_FocusStatus " + focusStatus + " wasInterrupted " + AppHost.wasInterrupted;
		
		// Only a switch from lost to active fires onFocusGained and a redraw, and only a switch
		// from active to lost fires onFocusLost, so repeated notices do nothing.
		if (hasFocus)
		{
			if (focusStatus == focusLost)
			{	
				onFocusGained ();
				AppHost.wasInterrupted = false;
				focusStatus = focusActive;
				
				requestRedraw();
				
			}

		}
		else
		{
			if (focusStatus == focusActive)
			{
				AppHost.wasInterrupted = true;
				focusStatus = focusLost;
				onFocusLost ();
			}

		}
	}

}
