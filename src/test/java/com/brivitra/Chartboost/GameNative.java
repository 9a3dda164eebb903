/*
 * Stands in for the game's C++ side. Robolectric routes the bridge's static native methods here,
 * and each one records a formatted line in a shared list, prints it and, for should* methods,
 * returns the shared answer. Tests clear the list, make calls and then use waitForGLThread to be
 * sure every queued callback has been recorded before they read the list.
 */
package com.brivitra.Chartboost;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The game's native side: a Robolectric shadow that implements the bridge's static native methods.
 * Each call is recorded and printed as one line, name('location') on thread, with a null location
 * unquoted.
 */
@Implements(ChartboostBridge.class)
public class GameNative {
  /**
   * The list is static, so it is shared across tests. It is written from the calling thread and
   * the GL thread while a test reads it, which is why it is a copy-on-write list.
   */
  static final List<String> lines = new CopyOnWriteArrayList<>();
  /** What the game answers to every should* call. */
  static volatile boolean answer = true;

  private static boolean hear(String name, String location, String... more) {
    // A null location prints bare and a string is quoted, and at most one extra argument follows.
    // For example, hear("didCompleteRewardedVideo", "Level", "25") on the GL thread gives
    // didCompleteRewardedVideo('Level', 25) on GLThread.
    String line = name + "(" + (location == null ? null : "'" + location + "'")
        + (more.length > 0 ? ", " + more[0] : "") + ") on " + Thread.currentThread().getName();
    lines.add(line);
    System.out.println(line);
    // The void callbacks discard this value, and only the should* methods pass it back to the
    // bridge.
    return answer;
  }

  /** Returns once the GL thread has run everything queued on it so far. */
  static void waitForGLThread(Cocos2dxActivity activity) throws InterruptedException {
    // A Handler runs posts in order, so the countdown runs only after everything posted before it.
    CountDownLatch done = new CountDownLatch(1);
    activity.runOnGLThread(done::countDown);
    // Fails the test if the GL thread has not drained within ten seconds.
    assertTrue(done.await(10, TimeUnit.SECONDS));
  }

  @Implementation protected static void didCacheInterstitial(String l) { hear("didCacheInterstitial", l); }
  @Implementation protected static void didFailToLoadInterstitial(String l) { hear("didFailToLoadInterstitial", l); }
  @Implementation protected static void didDismissInterstitial(String l) { hear("didDismissInterstitial", l); }
  @Implementation protected static void didCloseInterstitial(String l) { hear("didCloseInterstitial", l); }
  @Implementation protected static void didClickInterstitial(String l) { hear("didClickInterstitial", l); }
  @Implementation protected static void didDisplayInterstitial(String l) { hear("didDisplayInterstitial", l); }
  @Implementation protected static boolean shouldDisplayInterstitial(String l) { return hear("shouldDisplayInterstitial", l); }
  @Implementation protected static boolean shouldRequestInterstitial(String l) { return hear("shouldRequestInterstitial", l); }

  @Implementation protected static void didCacheMoreApps(String l) { hear("didCacheMoreApps", l); }
  @Implementation protected static void didFailToLoadMoreApps(String l) { hear("didFailToLoadMoreApps", l); }
  @Implementation protected static void didDismissMoreApps(String l) { hear("didDismissMoreApps", l); }
  @Implementation protected static void didCloseMoreApps(String l) { hear("didCloseMoreApps", l); }
  @Implementation protected static void didClickMoreApps(String l) { hear("didClickMoreApps", l); }
  @Implementation protected static void didDisplayMoreApps(String l) { hear("didDisplayMoreApps", l); }
  @Implementation protected static boolean shouldDisplayMoreApps(String l) { return hear("shouldDisplayMoreApps", l); }
  @Implementation protected static boolean shouldRequestMoreApps(String l) { return hear("shouldRequestMoreApps", l); }

  @Implementation protected static void didCacheRewardedVideo(String l) { hear("didCacheRewardedVideo", l); }
  @Implementation protected static void didFailToLoadRewardedVideo(String l) { hear("didFailToLoadRewardedVideo", l); }
  @Implementation protected static void didDismissRewardedVideo(String l) { hear("didDismissRewardedVideo", l); }
  @Implementation protected static void didCloseRewardedVideo(String l) { hear("didCloseRewardedVideo", l); }
  @Implementation protected static void didClickRewardedVideo(String l) { hear("didClickRewardedVideo", l); }
  /**
   * The reward is turned into text and printed as the second argument.
   */
  @Implementation protected static void didCompleteRewardedVideo(String l, int reward) { hear("didCompleteRewardedVideo", l, String.valueOf(reward)); }
  @Implementation protected static void didDisplayRewardedVideo(String l) { hear("didDisplayRewardedVideo", l); }
  @Implementation protected static void willDisplayVideo(String l) { hear("willDisplayVideo", l); }
  /**
   * Carries the click URI where the other methods carry a location.
   */
  @Implementation protected static void didFaildToRecordClick(String l) { hear("didFaildToRecordClick", l); }
  @Implementation protected static boolean shouldDisplayRewardedVideo(String l) { return hear("shouldDisplayRewardedVideo", l); }
}
