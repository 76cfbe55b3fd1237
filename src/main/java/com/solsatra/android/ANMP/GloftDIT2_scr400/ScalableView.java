/*
 * Base Android view that has subclasses paint each frame into a static off-screen image. It then
 * masks the offset borders, copies the image to the canvas under the current scale and runs the
 * platform draw callback. The image is sized from the display at construction, regrown by setScale
 * when shrinking and replaced on layout changes. Touches are shifted by the screen offset and
 * divided by the scale before reaching the touch hooks. Focus changes move focusStatus between
 * active and interrupted, mirrored in GameState.wasInterrupted.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr400;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

public abstract class ScalableView extends GameView {
	private static Paint blackPaint;
	public static boolean showDebug = false;
	/**
	 * Shared by all instances; subclasses draw into its graphics and onDraw copies its bitmap to
	 * the canvas.
	 */
	private static Image backBuffer = null;
	public static boolean useBackBuffer = true;
	/**
	 * Cập nhật tọa độ trỏ cảm ứng
	 * 
	 */
	private static float touchX = -1, touchY = -1;
	private static int touchAction = -1;

	/**
	 * cờ bật tắt co dãn nếu cần
	 */
	private static float scaleX = 1.0f;
	private static float scaleY = 1.0f;
	/**
	 * True when either scale differs from 1; onDraw scales the canvas only then.
	 */
	private static boolean needScale = false;

	/**
	 * trạng thái focus hiện tại
	 */
	private static int focusState = -1; // unknow
	private static Canvas2 tempGraphics = new Canvas2();
	public static int FOCUS_ACTIVE = 0;
	public static int FOCUS_INTERRUPTED = 1;
	public static int FOCUS_STOPPED = 2;
	/**
	 * These stay -1 until initBuffer reads the display size; until then getWidth and getHeight
	 * fall back to the view's own size.
	 */
	private int screenWidth = -1;
	private int screenHeight = -1;
	boolean sizeChanged = false;
	
	public int focusStatus;
	
	public ScalableView() {
		super();
		initBuffer();
		focusStatus = FOCUS_ACTIVE;
		blackPaint = new Paint();
		blackPaint.setColor(0xff000000);
	}

	/**
	 * Vẽ các điểm chạm trên màn hình
	 * 
	 * @param g
	 */
	private void drawTouchDebug(Canvas2 g) {
		// Down, move and up pick 0x0000ff, 0x00ff00 and 0xff0000; any other action keeps the
		// current color.
		switch (touchAction) {
		case MotionEvent.ACTION_DOWN:
			g.setColor(0x0000ff);
			break;
		case MotionEvent.ACTION_MOVE:
			g.setColor(0x00ff00);
			break;
		case MotionEvent.ACTION_UP:
			g.setColor(0xff0000);
			break;
		}
		// Saves the clip so the overlay's own clips, a 22-pixel square around the touch and a 101
		// by 31 box, are undone at the end.
		int px = g.getClipX();
		int py = g.getClipY();
		int pw = g.getClipWidth();
		int ph = g.getClipHeight();
		g.setClip((int) touchX - 11, (int) touchY - 11, 22, 22);
		g.drawArc((int) touchX - 10, (int) touchY - 10, 20, 20, 0, 360);
		g.setColor(0);
		g.fillRect((int) touchX - 1, (int) touchY - 1, 2, 2);
		g.setClip(0, 0, 101, 31);
		for (int i = 0; i < 30; i += 2) {
			g.drawLine(0, i, 100, i);
		}
		g.setColor(0xffffff);
		g.drawString("TSX: " + touchX, 1, 1, 0);
		g.drawString("TSY: " + touchY, 1, 15, 0);
		g.setClip(px, py, pw, ph);
	}

	/**
	 * khởi tạo bộ nhớ đệm
	 * 
	 */
	private void initBuffer() {
		// Reads the default display size only when context, window manager and display are all
		// present; otherwise the size stays -1.
		Context context = ScreenHelper.getContext();
		if (context != null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null) {
				Display display = wm.getDefaultDisplay();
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

		if (useBackBuffer) {
			// nếu chưa tạo hoặc kích thước đã thay đổi
			if (backBuffer == null || screenWidth != backBuffer.getWidth() || screenHeight != backBuffer.getHeight()) {
				// An image is made only for a known size; with no size and no existing image, back
				// buffering is turned off for all instances, since the flag is static.
				if (screenWidth > 0 && screenHeight > 0) {
					String message = "Creating buffer " + screenWidth + ", " + screenHeight;
					backBuffer = Image.createImage(screenWidth, screenHeight);
				} else {
					// không tạo được backbuffer
					if (backBuffer == null) {
						String message = "Can not Creating buffer " + screenWidth + ", " + screenHeight + " ==> Not USE_BACKBUFFER";
						useBackBuffer = false;
					}
				}
			}
		}
	}

	/**
	 * When shrinking, the buffer is regrown so the scaled image still covers the view, plus one
	 * pixel: width 480 at scaleX 0.5 becomes 480 / 0.5 + 1 = 961.
	 */
	public static void setScale(float x, float y) {
		scaleX = x;
		scaleY = y;
		needScale = scaleX != 1 || scaleY != 1;
		if (needScale && useBackBuffer && backBuffer != null) {
			float width = backBuffer.getWidth();
			float height = backBuffer.getHeight();
			// luôn có thêm 1 pixel khi thu nhỏ
			width = scaleX < 1 ? width / scaleX + 1 : width;
			height = scaleY < 1 ? height / scaleY + 1 : height;

			backBuffer = Image.createImage((int) width, (int) height);
			String message = "Re-create backbuffer " + backBuffer.getWidth() + "-" + backBuffer.getHeight();

		}
		String message = "setScale: " + scaleX + ", " + scaleY + " needScale " + needScale;

	}

	/**
	 * Vẽ màn hình chính
	 * 
	 * @param g
	 */
	protected abstract void draw(Canvas2 g);

	public boolean handleTap(float x, float y) {
		return false;
	}

	protected void onKeyDown(int keyCode) {

	}

	protected void onKeyUp(int keyCode) {

	}

	public void dispatchKeyDown(int keyCode) {
		onKeyDown(keyCode);
	}

	public void dispatchKeyUp(int keyCode) {
		onKeyUp(keyCode);

	}

	protected void onFocusLost() {
	}

	protected void onFocusGained() {
	}

	/**
	 * muốn trỏ cảm ứng liên tục xuy ra sự kiện ActionMove thì lưu ý là nó sẽ xuy ra rất nhiều :(
	 * 
	 * @param x
	 * @param y
	 */
	protected void onTouchMove(int x, int y) {
	}

	protected void onTouchDown(int x, int y) {
	}

	protected void onTouchUp(int x, int y) {
	}

	/**
	 * thông báo có request vẽ
	 */
	public final void refresh() {
		// postInvalidate only schedules a redraw and may be called from any thread.
		postInvalidate();

	}

	/**
	 * Sleeps about 15 ms; an interruption is swallowed and the method just returns early.
	 */
	public final void waitFrame() {
		try {
			Thread.sleep(15);
		} catch (Exception ex) {
		}
	}

	@Override
	public int getHeight() {
		return screenHeight == -1 ? super.getHeight() : screenHeight;
	}

	@Override
	public int getWidth() {
		return screenWidth == -1 ? super.getWidth() : screenWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (GameState.finished) {			
			String message = "onDraw return m_finish " + GameState.finished;

			return;
		}
		draw(backBuffer.getGraphics());

		// vẽ đè viền màn hình nếu app bị giới hạn offset
		if (ScreenHelper.isOffsetApplied()) {
			// With an offset active, four black bands cover the margins, each shifted by minus the
			// offset. The far bands start at the screen size minus twice the offset, so
			// screenWidth 480 and offsetX 40 put the right band at x 400, 40 wide.
			backBuffer.getGraphics().setColor(0x0);
			int backupX = ScreenHelper.offsetX;
			int backupY = ScreenHelper.offsetY;
			backBuffer.getGraphics().fillRect(0 - backupX, 0 - backupY, ScreenHelper.screenWidth, backupY);
			backBuffer.getGraphics().fillRect(0 - backupX, ScreenHelper.screenHeight - (backupY << 1), ScreenHelper.screenWidth, backupY);
			backBuffer.getGraphics().fillRect(0 - backupX, 0 - backupY, backupX, ScreenHelper.screenHeight);
			backBuffer.getGraphics().fillRect(ScreenHelper.screenWidth - (backupX << 1), 0 - backupY, backupX, ScreenHelper.screenHeight);
		}
		// save and restore bracket the scale so only the bitmap is scaled, and the canvas is back
		// to its prior state before the callback runs.
		if (needScale) {
			canvas.save();
			canvas.scale(scaleX, scaleY);
		}

		if (showDebug)
			drawTouchDebug(backBuffer.getGraphics());

		canvas.drawBitmap(backBuffer.bitmap, 0, 0, null);
		if (needScale) {
			canvas.restore();
		}

		if (!Platform.callbackDisabled) {
			if (Platform.drawCallback != null) {
				Platform.drawCallback.run();
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Converts view coordinates to game coordinates by removing the offset and dividing by the
		// scale: x 300 with offsetX 60 and scaleX 2 gives (300 - 60) / 2 = 120.
		int translateY = 0;
		int translateX = 0;
		if (ScreenHelper.isOffsetApplied()) {
			translateX = ScreenHelper.offsetX;
			translateY = ScreenHelper.offsetY;
		}
		float screenTouchX = event.getX() - translateX;
		float screenTouchY = event.getY() - translateY;

		float touchY = (float) ((1 / scaleY) * screenTouchY);
		float touchX = (float) ((1 / scaleX) * screenTouchX);
		touchAction = event.getAction();
		switch (touchAction) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown((int) touchX, (int) touchY);
			ScalableView.touchX = touchX;
			ScalableView.touchY = touchY;
			break;
		case MotionEvent.ACTION_UP:
			// Up reports the last stored down or move point, not the lift position.
			onTouchUp((int) ScalableView.touchX, (int) ScalableView.touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			ScalableView.touchX = touchX;
			ScalableView.touchY = touchY;
			onTouchMove((int) touchX, (int) touchY);
			break;
		}
		// Consuming every event keeps Android delivering the rest of each gesture.
		return true;
	}

	@Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
            String message = "onWindowFocusChanged: "
                            + "hasWindowFocus " + hasWindowFocus
                            + " m_FocusStatus " + focusStatus
                            + " wasInterrupted " + GameState.wasInterrupted;
            // Only the active-to-interrupted and interrupted-to-active transitions act, so
            // repeated focus events in the same state are ignored and FOCUS_STOPPED is never left
            // here.
            if (hasWindowFocus) {
                    if (focusStatus == FOCUS_INTERRUPTED) {
                            onFocusGained();
                            GameState.wasInterrupted = false;
                            focusStatus = FOCUS_ACTIVE;
                            postInvalidate();
                    }
            } else {
                    if (focusStatus == FOCUS_ACTIVE) {
                            GameState.wasInterrupted = true;
                            focusStatus = FOCUS_INTERRUPTED;
                            onFocusLost();
                    }
            }
    }

	public void onVisibilityChanged(boolean visible) {
	}

	@Override
	protected void onSizeChanged(int w, int h) {

	}

	/**
	 * Thay đổi kích thước canvas
	 */
	@Override
	public void onLayoutChanged(int width, int height) {
		// Replaces the back buffer at the new size on every layout change. With an offset active,
		// it resets Canvas2.originOffset before configureScreen recomputes from the design size,
		// then calls the onSizeChanged hook.
		String message = "Canvas onSizeChange: " + width + ", " + height;
		backBuffer = Image.createImage(width, height);
		if (ScreenHelper.isOffsetApplied()) {
			Canvas2.originOffset = 0;
			ScreenHelper.configureScreen(ScreenHelper.designWidth, ScreenHelper.designHeight);
		}
		onSizeChanged(width, height);

	}
}
