package com.solsatra.android.ANMP.GloftDIT2_scr400;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * A plain View that forwards drawing, touch, focus and size changes to its GameView, which
 * must not be null.
 */
public class GameCanvasView extends View {

	private GameView owner;

	public GameCanvasView(Context context, GameView owner) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		owner.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return owner.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean focus) {
		owner.onWindowFocusChanged(focus);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		owner.onLayoutChanged(width, height);
	}

}
