/*
 * View that passes each draw, touch, window-focus change and resize to the one GameDelegate given
 * at construction. It returns the delegate's touch result as its own.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * A plain View that forwards drawing, touch, focus and size changes to its GameDelegate, which
 * must not be null.
 */
public class GameSurface extends View {

	private GameDelegate delegate;

	public GameSurface(Context context, GameDelegate delegate) {
		super(context);
		this.delegate = delegate;
	}

	/**
	 * Tells a non-null ScalableGameView that it lost focus. A null argument does nothing.
	 */
	public static void release(ScalableGameView scalableGameView) {
		if ( scalableGameView != null ) {
			scalableGameView.onFocusLost();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		delegate.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return delegate.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean focus) {
		delegate.onWindowFocusChanged(focus);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		// Only the new size is forwarded, and the old dimensions are dropped.
		delegate.onCanvasResized(width, height);
	}

}
