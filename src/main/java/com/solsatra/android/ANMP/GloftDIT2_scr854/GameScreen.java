/*
 * Base for one game screen that owns a GameView and hands it drawing, touch, resize and focus
 * hooks, which subclasses override. It keeps a list of GameEvent items and forwards posting and
 * invalidation to the view.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr854;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public abstract class GameScreen {
	public InputHandler inputHandler;

	protected GameView gameView;

	/**
	 * Duplicates are allowed; removeItem drops only the first matching entry.
	 */
	public ArrayList items = new ArrayList();

	/**
	 * createView reads DisplayHelper's context, so that context must be set before any screen is
	 * built.
	 */
	public GameScreen() {
		createView();
	}

	protected void onResize(int w, int h) {
	}

	public void onLayout(int n1, int n2) {
	}

	public void setInputHandler(InputHandler inputHandler_) {
		inputHandler = inputHandler_;
	}

	public void addItem(GameEvent gameEvent_) {
		items.add(gameEvent_);
	}

	public void removeItem(GameEvent gameEvent_) {
		items.remove(gameEvent_);
	}

	public void postRunnable(Runnable action) {
		gameView.post(action);
	}

	public View createView() {
		gameView = new GameView(DisplayHelper.getContext(), this);
		return gameView;
	}

	public int getHeight() {
		return gameView.getHeight();
	}

	public int getWidth() {
		return gameView.getWidth();
	}

	protected void onDraw(Canvas canvas) {
	}

	public boolean onTouchEvent(MotionEvent motionEvent) {
		return false;
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void postInvalidate() {
		gameView.postInvalidate();
	}
}
