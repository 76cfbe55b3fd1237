/*
 * Runnable that makes the static game view's surface the host activity's content, then records
 * that view as active.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr800;

class ViewSwapTask
  implements Runnable
{
  final GameActivity host;
  
  ViewSwapTask(GameActivity activity)
  {
    host = activity;
  }
  
  @Override
  public void run()
  {
    host.activity.setContentView(GameActivity.gameView.surface);
    host.activity.activeView = GameActivity.gameView;
  }
}
