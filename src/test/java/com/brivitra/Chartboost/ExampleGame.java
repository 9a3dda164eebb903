package com.brivitra.Chartboost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The example: plays a cocos2d-x game's part. Its activity starts the bridge, its C++ code calls
 * the bridge, and its native side prints every callback it hears.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameNative.class)
public class ExampleGame {
  @Test
  public void play() throws InterruptedException {
    ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
    ChartboostBridge.cacheInterstitial("Home");
    ChartboostBridge.hasCachedInterstitial("Home");
    ChartboostBridge.showInterstitial("Home");
    game.get().onBackPressed();
    ChartboostBridge.cacheMoreApps("Shop");
    ChartboostBridge.showMoreApps("Shop");
    ChartboostBridge.cacheVideo("Level");
    ChartboostBridge.showVideo("Level");
    GameNative.waitForGLThread(game.get());
    game.pause().stop().destroy();
  }
}
