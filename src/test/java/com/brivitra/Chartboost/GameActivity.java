package com.brivitra.Chartboost;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/** The game's activity, as a cocos2d-x game writes it: it starts the bridge and forwards its lifecycle. */
public class GameActivity extends Cocos2dxActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ChartboostBridge.initChartboostBridge(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    ChartboostBridge.onStart();
  }

  @Override
  protected void onResume() {
    super.onResume();
    ChartboostBridge.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    ChartboostBridge.onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
    ChartboostBridge.onStop();
  }

  @Override
  protected void onDestroy() {
    // super quits the GL thread before the bridge hears onDestroy.
    super.onDestroy();
    ChartboostBridge.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // The default back behaviour runs only when the bridge reports that no ad was closed.
    if (!ChartboostBridge.onBackPressed()) {
      super.onBackPressed();
    }
  }
}
