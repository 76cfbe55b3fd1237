/*
 * Base Android view that renders each frame into one back buffer shared by all views and copies it
 * to the screen, scaled when setScale asked for it. onDraw calls the subclass's drawFrame on the
 * buffer's graphics, blacks out the DisplayHelper offset bands, optionally overlays touch debug,
 * draws the bitmap, then runs GameActivity's draw callback. Touch events are mapped back to game
 * coordinates by removing the offset and dividing by the scale before they reach the onTouch
 * hooks. Window focus changes move focusStatus between normal and interrupted and fire the unfocus
 * and refocus hooks.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr800;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

public abstract class GameView2 extends GameView {

	private static Paint blackPaint;
	public static boolean showTouchDebug = false;
	/**
	 * Shared by every view. It is replaced whenever the screen size changes, setScale runs, or
	 * onScreenSizeSet runs.
	 */
	private static Frame m_backBuffer = null;
	/**
	 * Unscaled back buffer size, kept so setScale always enlarges from the screen size.
	 */
	private static int backBufferBaseW = 0;
	private static int backBufferBaseH = 0;
	public static boolean useBackBuffer = true;
	/**
	 * Last touch point in game coordinates and last action code, drawn by the debug overlay; a
	 * release does not update the point.
	 */
	private static float touchX = -1.0f;
	private static float touchY = -1.0f;
	private static int touchAction = -1;
	/**
	 * Applied to the Android canvas when the buffer is blitted; touch input is divided by the same
	 * factors to map it back.
	 */
	private static float scaleX = 1.0f;
	private static float scaleY = 1.0f;
	private static boolean needScale = false;
	private static int pendingState = -1;
	private static Canvas2 debugPaint = new Canvas2();
	
	/**
	 * Values for focusStatus; onWindowFocusChanged moves between the normal and interrupted
	 * values.
	 */
	public static int FOCUS_NORMAL = 0;
	public static int FOCUS_INTERRUPTED = FOCUS_NORMAL + 1;
	public static int FOCUS_PAUSED = FOCUS_NORMAL + 2;

	/**
	 * -1 means detection failed, and getWidth and getHeight then fall back to the View's own size.
	 */
	private int screenWidth = -1;
	private int screenHeight = -1;
	boolean redrawRequested = false;
	public int focusStatus;


	/**
	 * initScreenSize runs in every constructor, so a new view can replace the shared buffer when
	 * the display size differs.
	 */
	public GameView2() {
		super();

		initScreenSize();
		focusStatus = FOCUS_NORMAL;
		
		blackPaint = new Paint();
		blackPaint.setColor(Color.BLACK);
	}

	private void drawTouchDebug(Canvas2 canvas) {
		switch (GameView2.touchAction) {
		case MotionEvent.ACTION_DOWN:
			canvas.setColor(0xFF);
			break;
		case MotionEvent.ACTION_UP:
			canvas.setColor(0xFF0000);
			break;
		case MotionEvent.ACTION_MOVE:
			canvas.setColor(0xFF00);
			break;
		}

		// Both drawing steps below change the clip, so the caller's clip is saved and put back at
		// the end.
		final int savedClipX = canvas.getClipX();
		final int savedClipY = canvas.getClipY();
		final int savedClipW = canvas.getClipWidth();
		final int savedClipH = canvas.getClipHeight();

		// draw a circle around the touch point
		canvas.setClip((int) GameView2.touchX - 11, (int) GameView2.touchY - 11, 22, 22);
		canvas.drawArc((int) GameView2.touchX - 10, (int) GameView2.touchY - 10, 20, 20, 0, 360);

		// draw a black dot in the middle of the touch point
		canvas.setColor(0);
		canvas.fillRect((int) GameView2.touchX - 1, (int) GameView2.touchY - 1, 2, 2);

		// draw a striped box with the touch coordinates
		canvas.setClip(0, 0, 101, 31);
		// Draws every second row from 0 to 28, 15 lines in the dot's color, behind the coordinate
		// text.
		for (int i = 0; i < 30; i += 2) {
			canvas.drawLine(0, i, 100, i);
		}

		canvas.setColor(0xFFFFFF);
		canvas.drawString("TSX: " + GameView2.touchX, 1, 1, 0);
		canvas.drawString("TSY: " + GameView2.touchY, 1, 15, 0);

		canvas.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
	}

	/**
	 * Reads the default display size through the WindowManager; if the context, manager or display
	 * is null, the sizes stay -1.
	 */
	private void initScreenSize() {
		final Context ctx = DisplayHelper.getContext();

		if (ctx != null) {
			final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

			if (wm != null) {
				final Display display = wm.getDefaultDisplay();

				if (display != null) {
					this.screenWidth = display.getWidth();
					this.screenHeight = display.getHeight();

					String x = "orientation: " + display.getOrientation();
					
				} else {
					String x = "Can't detect screen size. display is null!!! Using default: " + this.screenWidth + "x" + this.screenHeight;
				}
			} else {
				String x = "Can't detect screen size. windowManager is null!!! Using default: " + this.screenWidth + "x" + this.screenHeight;
			}
		} else {
			String x = "Can't detect screen size. context is null!!! Using default: " + this.screenWidth + "x" + this.screenHeight;
		}

		// create the back buffer if necessary or if the screen size has
		// changed
		if (GameView2.useBackBuffer
				&& (GameView2.m_backBuffer == null || this.screenWidth != GameView2.m_backBuffer.getWidth() || this.screenHeight != GameView2.m_backBuffer
						.getHeight())) {
			// only create the buffer for a valid screen size
			if (this.screenWidth > 0 && this.screenHeight > 0) {
				
				String x = "Creating buffer " + this.screenWidth + ", " + this.screenHeight;
				
				// Runs only when the buffer is missing or its size differs from the detected
				// display, so a second view of the same size keeps the existing shared buffer.
				GameView2.m_backBuffer = Frame.createImage(this.screenWidth, this.screenHeight);
				GameView2.backBufferBaseW = this.screenWidth;
				GameView2.backBufferBaseH = this.screenHeight;

			} else if (GameView2.m_backBuffer == null) {
				
				String x = "Can not Creating buffer " + this.screenWidth + ", " + this.screenHeight + " ==> Not USE_BACKBUFFER";
				
				// The flag is static, so this also affects every view created afterwards.
				GameView2.useBackBuffer = false;
			}
		}
	}

	/**
	 * needScale is true when either factor differs from 1. With a factor below 1 the buffer is
	 * enlarged so that it still fills the screen after scaling: base width 480 with scaleX 0.75
	 * gives 480 / 0.75 + 1 = 641. Factors of 1 or more keep the base size. The old buffer's
	 * contents are discarded.
	 */
	public static void setScale(final float scaleX, final float scaleY) {
		GameView2.scaleX = scaleX;
		GameView2.scaleY = scaleY;

		GameView2.needScale = GameView2.scaleX != 1 || GameView2.scaleY != 1;

		if (GameView2.useBackBuffer && GameView2.m_backBuffer != null) {
			float wScaled;
			float hScaled;

			wScaled = (float) GameView2.backBufferBaseW;
			hScaled = (float) GameView2.backBufferBaseH;

			if (GameView2.scaleX < 1) {
				wScaled /= GameView2.scaleX;
				wScaled++; // add 1 pixel to account for floor
			}
			if (GameView2.scaleY < 1) {
				hScaled /= GameView2.scaleY;
				hScaled++; // add 1 pixel to account for floor
			}

			GameView2.m_backBuffer = Frame.createImage((int) wScaled, (int) hScaled);
			
			String x = "Re-create backbuffer " + GameView2.m_backBuffer.getWidth() + "-" + GameView2.m_backBuffer.getHeight();
		}
		String x = "setScale: " + GameView2.scaleX + ", " + GameView2.scaleY + " needScale " + GameView2.needScale;
		
	}

	@Override
	protected void onSizeChanged(int width, int height) {
	}

	/**
	 * Replaces the buffer with exactly the given size and makes that the base, so any enlargement
	 * for a scale below 1 is lost until setScale runs again.
	 */
	@Override
	public void onScreenSizeSet(int _w, int _h) {
		String x = "Canvas onSizeChange: " + _w + ", " + _h;
		GameView2.m_backBuffer = Frame.createImage(_w, _h);
		GameView2.backBufferBaseW = _w;
		GameView2.backBufferBaseH = _h;
		
		if (DisplayHelper.hasOffset())
		{
			Canvas2.offsetState = 0;
			DisplayHelper.configureScreen(DisplayHelper.screenWidth, DisplayHelper.screenHeight);
		}
		
		onSizeChanged(_w, _h);
	}

	abstract protected void drawFrame(Canvas2 canvas);

	protected void onKeyPressed(int keyCode) {
	}

	protected void onKeyReleased(int keyCode) {
	}

	public boolean handleTap(float x, float y) {
		return false;
	}

	public void pressKey(int keyCode) {
		onKeyPressed(keyCode);
	}

	public void releaseKey(int keyCode) {
		onKeyReleased(keyCode);
	}

	protected void onWindowUnfocused() {
	}
	
	protected void onWindowRefocused() {
	}

	/**
	 * postInvalidate may be called off the UI thread; Android then runs onDraw on the UI thread.
	 */
	public final void requestRedraw() {
		this.postInvalidate();
	}

	/**
	 * Interruption is ignored, so the sleep may end early without any signal to the caller.
	 */
	public final void sleepFrame() {
		try {
			Thread.sleep(15L);
		} catch (Exception e) {
		}
	}

	@Override
	public int getHeight() {
		return (this.screenHeight == -1) ? super.getHeight() : this.screenHeight;
	}

	@Override
	public int getWidth() {
		return (this.screenWidth == -1) ? super.getWidth() : this.screenWidth;
	}

	/**
	 * Requires the shared back buffer to exist, since its graphics are used with no null check.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (GameActivityBase.finished) {
			String x = "onDraw return m_finish " + GameActivityBase.finished;
			return;
		}

		drawFrame(GameView2.m_backBuffer.getGraphics());
		
		// The bands are filled after drawFrame so game content never shows in them. For offsetY 40
		// and displayHeight 800, the top band starts at y -40 and the bottom band at y 720, each
		// 40 rows high; the left and right bands follow the same pattern with offsetX.
		if(DisplayHelper.hasOffset())
		{
			// black out the offset bands(top,bottom,left,right)
			GameView2.m_backBuffer.getGraphics().setColor(0);
			
			int offsetX 	= DisplayHelper.offsetX;
			int offsetY 	= DisplayHelper.offsetY;
			int screenW 	= DisplayHelper.displayWidth;
			int screenH 	= DisplayHelper.displayHeight;

			GameView2.m_backBuffer.getGraphics().fillRect(0 - offsetX, 0 - offsetY,					screenW,	offsetY); 			// top
			GameView2.m_backBuffer.getGraphics().fillRect(0 - offsetX, screenH - (offsetY<<1),			screenW,	offsetY); 			// bottom
			GameView2.m_backBuffer.getGraphics().fillRect(0 - offsetX, 0 - offsetY, 					offsetX, 	screenH);			// left 
			GameView2.m_backBuffer.getGraphics().fillRect(screenW - (offsetX<<1), 0 - offsetY, 			offsetX, 	screenH);			// right 
		}

		// Scaling wraps only the bitmap draw, so the canvas is restored before the callback runs
		// and the callback draws unscaled.
		if (GameView2.needScale) {
			canvas.save();
			canvas.scale(GameView2.scaleX, GameView2.scaleY);
		}

		if (this.showTouchDebug) {
			drawTouchDebug(GameView2.m_backBuffer.getGraphics());
		}

		canvas.drawBitmap(GameView2.m_backBuffer.bitmap, 0, 0, null);

		if (GameView2.needScale) {
			canvas.restore();
		}

		if (!GameActivity.skipDrawCallback && GameActivity.drawCallback != null) {
			GameActivity.drawCallback.run();
		}
	}
	
	public void setPaused(final boolean pause){
		
	}

	protected void onTouchPressed(int x, int y) {
	}

	protected void onTouchReleased(int x, int y) {
	}

	protected void onTouchMoved(int x, int y) {
	}

	/**
	 * Example: offsetX 20, scaleX 0.5 and a raw x of 220 give (220 - 20) * 2 = 400. A release
	 * reports the last press or move point rather than its own. Other action codes, such as cancel
	 * or pointer actions that carry an index, only update touchAction. Returning true consumes
	 * every event, so the rest of each gesture keeps arriving here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int offsetX = 0, offsetY = 0;
		if(DisplayHelper.hasOffset())
		{
			offsetX = DisplayHelper.offsetX;
			offsetY = DisplayHelper.offsetY;
		}
		
		float newTouchX = (event.getX() - offsetX) * (1.0f / GameView2.scaleX);
		float newTouchY = (event.getY() - offsetY) * (1.0f / GameView2.scaleY);
		
		
		GameView2.touchAction = event.getAction();
		switch (GameView2.touchAction) {
		case MotionEvent.ACTION_DOWN:
			onTouchPressed((int) newTouchX, (int) newTouchY);
			GameView2.touchX = newTouchX;
			GameView2.touchY = newTouchY;
		
			break;
		case MotionEvent.ACTION_UP:
			onTouchReleased((int) touchX, (int) touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			GameView2.touchX = newTouchX;
			GameView2.touchY = newTouchY;
		    onTouchMoved((int) newTouchX, (int) newTouchY);
			break;
		}
		return true;
	}
	
	/**
	 * Repeated focus losses are ignored once the status is interrupted, and neither branch runs in
	 * the paused state. On regaining focus the refocus hook runs before wasInterrupted is cleared,
	 * and a redraw is posted.
	 */
	@Override
	public void onWindowFocusChanged(boolean _b) {
		String x = "onWindowFocusChanged: hasWindowFocus " + _b + " m_FocusStatus " + focusStatus + " wasInterrupted " + GameActivityBase.wasInterrupted;
		
		if (_b) {
			if (focusStatus == FOCUS_INTERRUPTED) {
				onWindowRefocused();
				GameActivityBase.wasInterrupted = false;
				focusStatus = FOCUS_NORMAL;
				postInvalidate();
			}
		} else {
			if (focusStatus == FOCUS_NORMAL) {
				GameActivityBase.wasInterrupted = true;
				focusStatus = FOCUS_INTERRUPTED;
				onWindowUnfocused();
			}
		}
	}
}
