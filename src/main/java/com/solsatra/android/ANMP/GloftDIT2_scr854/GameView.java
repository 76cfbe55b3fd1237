package com.solsatra.android.ANMP.GloftDIT2_scr854;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * A plain View that forwards drawing, touch, focus and size changes to its GameScreen, which
 * must not be null.
 */
public class GameView extends View {

	private GameScreen view;

	public GameView(Context context, GameScreen view) {
		super(context);
		this.view = view;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		view.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return view.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean focus) {
		view.onWindowFocusChanged(focus);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		view.onLayout(width, height);
	}

}
