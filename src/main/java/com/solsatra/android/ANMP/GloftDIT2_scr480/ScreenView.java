package com.solsatra.android.ANMP.GloftDIT2_scr480;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * A plain View that forwards drawing, touch, focus and size changes to its BaseScreen, which
 * must not be null.
 */
public class ScreenView extends View {

	private BaseScreen screen;

	public ScreenView(Context context, BaseScreen screen) {
		super(context);
		this.screen = screen;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		screen.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return screen.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean focus) {
		screen.onWindowFocusChanged(focus);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		screen.resize(width, height);
	}

}
