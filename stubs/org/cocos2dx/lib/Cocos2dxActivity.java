package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Stand-in for the cocos2d-x engine's activity. There is no renderer: the game's GL thread is a
 * HandlerThread named "GLThread", started in onCreate and quit in onDestroy.
 */
public class Cocos2dxActivity extends Activity {
  private HandlerThread glThread;
  private Handler glHandler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    glThread = new HandlerThread("GLThread");
    glThread.start();
    glHandler = new Handler(glThread.getLooper());
  }

  /** Queues the runnable on the game's GL thread. */
  public void runOnGLThread(Runnable runnable) {
    glHandler.post(runnable);
  }

  @Override
  protected void onDestroy() {
    glThread.quitSafely();
    super.onDestroy();
  }
}
