package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * Sets the pending view's surface as the activity content and records it as the current view.
 */
class ContentViewSetter implements Runnable {
    final Platform host;

    ContentViewSetter(Platform host) {
        this.host = host;
    }

    @Override
    public void run() {
        // setContentView must run on the UI thread, and pendingView must be non-null here.
        host.activity.setContentView(Platform.pendingView.surfaceView);
        host.activity.currentView = Platform.pendingView;
    }
}
