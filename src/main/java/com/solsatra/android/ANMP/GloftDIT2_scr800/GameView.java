/*
 * Abstract base for a game screen that owns a GameSurface view, built in the constructor from
 * DisplayHelper's context, so setContext must be called first. Sizes, invalidation and posted
 * runnables are forwarded to that surface. The drawing, touch, focus and size hooks do nothing
 * until a subclass overrides them.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr800;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public abstract class GameView
{
  public GameState currentState;
  protected GameSurface surface;
  public ArrayList listeners = new ArrayList();
  
  public GameView()
  {
    createSurface();
  }
  
  protected void onSizeChanged(int width, int height) {}
  
  public void onScreenSizeSet(int width, int height) {}
  
  public void setState(GameState state)
  {
    currentState = state;
  }
  
  public void addListener(InputListener listener)
  {
    listeners.add(listener);
  }
  
  public void removeListener(InputListener listener)
  {
    listeners.remove(listener);
  }
  
  public void postToView(Runnable runnable)
  {
    surface.post(runnable);
  }
  
  public View createSurface()
  {
    surface = new GameSurface(DisplayHelper.getContext(), this);
    return surface;
  }
  
  public int getHeight()
  {
    return surface.getHeight();
  }
  
  public int getWidth()
  {
    return surface.getWidth();
  }
  
  protected void onDraw(Canvas canvas) {}
  
  public boolean onTouchEvent(MotionEvent event)
  {
    // Returning false leaves the touch event unconsumed by default.
    return false;
  }
  
  public void onWindowFocusChanged(boolean hasFocus) {}
  
  public void postInvalidate()
  {
    surface.postInvalidate();
  }
}
