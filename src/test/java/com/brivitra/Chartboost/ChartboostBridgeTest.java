/*
 * Drives the bridge through a live activity and checks, in order, each native callback it produces
 * and the thread it arrives on. Each test starts a fresh GameActivity, which starts the bridge,
 * and ends it afterwards. The heard helper makes calls, drains the GL thread and returns what
 * GameNative recorded. Answers to should* questions are expected on the test's own thread, and
 * every other callback is expected on the GL thread.
 */
package com.brivitra.Chartboost;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The bridge as a cocos2d-x game runs it: started by GameActivity, heard by GameNative. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameNative.class)
public class ChartboostBridgeTest {
  /**
   * This matches the HandlerThread that Cocos2dxActivity names, because GameNative appends " on "
   * and the thread name to each line.
   */
  private static final String GL = " on GLThread";
  private String main;
  private ActivityController<GameActivity> game;

  @Before
  public void startGame() {
    GameNative.answer = true;
    // This is the suffix for questions that native answers synchronously on the thread that made
    // the call.
    main = " on " + Thread.currentThread().getName();
    game = Robolectric.buildActivity(GameActivity.class).setup();
  }

  @After
  public void endGame() {
    game.pause().stop().destroy();
  }

  /** Makes each call as the game's C++ code would, then answers what native code heard from them. */
  private List<String> heard(Runnable... calls) throws InterruptedException {
    // Draining first lets callbacks still queued from setup or earlier calls land before the list
    // is cleared, so they are not counted.
    GameNative.waitForGLThread(game.get());
    GameNative.lines.clear();
    for (Runnable call : calls) {
      call.run();
      // Waiting after each call keeps that call's GL-thread callbacks ahead of the next call's
      // lines.
      GameNative.waitForGLThread(game.get());
    }
    return new ArrayList<>(GameNative.lines);
  }

  @Test
  public void startHandsSdkEventsToNative() throws InterruptedException {
    assertEquals(asList("shouldRequestInterstitial('Home')" + main, "didCacheInterstitial('Home')" + GL),
        heard(() -> ChartboostBridge.cacheInterstitial("Home")));
  }

  @Test
  public void interstitialsAndBackButton() throws InterruptedException {
    ChartboostBridge.cacheInterstitial("Home");
    // The cache call's own callbacks are cleared first. The check is expected to give one
    // didCacheInterstitial for the cached location and nothing for the uncached one.
    assertEquals(asList("didCacheInterstitial('Home')" + GL),
        heard(() -> ChartboostBridge.hasCachedInterstitial("Home"),
            () -> ChartboostBridge.hasCachedInterstitial("Never")));
    // The first back press closes the shown ad, answering true after close and then dismiss. The
    // second finds nothing on screen and answers false.
    assertEquals(asList("shouldDisplayInterstitial('Home')" + main, "didDisplayInterstitial('Home')" + GL,
            "didCloseInterstitial('Home')" + GL, "didDismissInterstitial('Home')" + GL),
        heard(() -> ChartboostBridge.showInterstitial("Home"),
            () -> assertTrue(ChartboostBridge.onBackPressed()),
            () -> assertFalse(ChartboostBridge.onBackPressed())));
  }

  @Test
  public void declinedRequestCachesNothing() throws InterruptedException {
    GameNative.answer = false;
    ChartboostBridge.cacheInterstitial("Home");
    GameNative.answer = true;
    assertEquals(Collections.emptyList(), heard(() -> ChartboostBridge.hasCachedInterstitial("Home")));
  }

  @Test
  public void moreAppsAndNullLocations() throws InterruptedException {
    assertEquals(asList("shouldRequestMoreApps('Shop')" + main, "didCacheMoreApps('Shop')" + GL,
            "shouldDisplayMoreApps('Shop')" + main, "didDisplayMoreApps('Shop')" + GL,
            "shouldRequestMoreApps(null)" + main, "didCacheMoreApps(null)" + GL,
            "shouldRequestInterstitial('null')" + main, "didCacheInterstitial(null)" + GL),
        heard(() -> ChartboostBridge.cacheMoreApps("Shop"), () -> ChartboostBridge.showMoreApps("Shop"),
            () -> ChartboostBridge.cacheMoreApps(null), () -> ChartboostBridge.cacheInterstitial(null)));
  }

  @Test
  public void rewardedVideoAndItsReward() throws InterruptedException {
    assertEquals(asList("didCacheRewardedVideo('Level')" + GL, "shouldDisplayRewardedVideo('Level')" + main,
            "willDisplayVideo('Level')" + GL, "didDisplayRewardedVideo('Level')" + GL,
            "didCompleteRewardedVideo('Level', 25)" + GL),
        heard(() -> ChartboostBridge.cacheVideo("Level"), () -> ChartboostBridge.showVideo("Level"),
            () -> Chartboost.getDelegate().didCompleteRewardedVideo("Level", 25)));
  }

  @Test
  public void lifecycleDecidesWhatShows() throws InterruptedException {
    ChartboostBridge.cacheInterstitial("Home");
    assertEquals(asList("didFailToLoadInterstitial('Home')" + GL,
            "shouldDisplayInterstitial('Home')" + main, "didDisplayInterstitial('Home')" + GL,
            "didFailToLoadInterstitial('Never')" + GL),
        heard(() -> {
          game.pause();
          ChartboostBridge.showInterstitial("Home");
        }, () -> {
          game.resume();
          ChartboostBridge.showInterstitial("Home");
        }, () -> ChartboostBridge.showInterstitial("Never")));
    // Showing took Home out of the cache, so it is cached again before the activity is rebuilt.
    ChartboostBridge.cacheInterstitial("Home");
    assertEquals(asList("didFailToLoadInterstitial('Home')" + GL), heard(() -> {
      // The rebuilt activity starts with an empty cache, so the check hears nothing and the show
      // fails.
      game.pause().stop().destroy();
      game = Robolectric.buildActivity(GameActivity.class).setup();
      ChartboostBridge.hasCachedInterstitial("Home");
      ChartboostBridge.showInterstitial("Home");
    }));
  }

  @Test
  public void clicksReachNative() throws InterruptedException {
    ChartboostDelegate sdk = Chartboost.getDelegate();
    assertEquals(asList("didClickInterstitial('Home')" + GL, "didClickMoreApps('Shop')" + GL,
            "didClickRewardedVideo('Level')" + GL),
        heard(() -> sdk.didClickInterstitial("Home"), () -> sdk.didClickMoreApps("Shop"),
            () -> sdk.didClickRewardedVideo("Level")));
  }

  @Test
  public void failedClickRecordReachesNative() throws InterruptedException {
    // Only the URI is expected to reach native, under this method name as spelled, and the error
    // kind does not appear.
    assertEquals(asList("didFaildToRecordClick('market://details?id=game')" + GL),
        heard(() -> Chartboost.getDelegate()
            .didFailToRecordClick("market://details?id=game", CBError.CBClickError.URI_INVALID)));
  }
}
