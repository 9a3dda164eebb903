package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Chartboost ad SDK (the old static API with More Apps and the activity lifecycle
 * calls). No network and no real ads: a cached location holds a blank placeholder ad, and every
 * report goes to the delegate. Clicks, finished videos and failed click records come only from a
 * person's tap on a real ad, so the stand-in raises none of them: a test raises them through
 * getDelegate(), as the SDK would.
 */
public class Chartboost {
  private enum Kind { INTERSTITIAL, MORE_APPS, REWARDED_VIDEO }

  private static Activity hostActivity;
  private static String appId;
  private static String appSignature;
  private static CBLogging.Level loggingLevel;
  private static ChartboostDelegate delegate;
  private static Activity activityInFront;
  private static final Map<Kind, Set<String>> cached = new EnumMap<>(Kind.class);
  private static Kind kindOnScreen;
  private static String locationOnScreen;

  static {
    for (Kind kind : Kind.values()) {
      cached.put(kind, new HashSet<String>());
    }
  }

  public static void startWithAppId(Activity activity, String id, String signature) {
    hostActivity = activity;
    appId = id;
    appSignature = signature;
  }

  public static void setLoggingLevel(CBLogging.Level level) {
    loggingLevel = level;
  }

  public static void setDelegate(ChartboostDelegate chartboostDelegate) {
    delegate = chartboostDelegate;
  }

  public static ChartboostDelegate getDelegate() {
    return delegate;
  }

  public static void onCreate(Activity activity) {}

  public static void onStart(Activity activity) {}

  public static void onResume(Activity activity) {
    activityInFront = activity;
  }

  public static void onPause(Activity activity) {
    activityInFront = null;
  }

  public static void onStop(Activity activity) {}

  public static void onDestroy(Activity activity) {
    for (Set<String> locations : cached.values()) {
      locations.clear();
    }
    kindOnScreen = null;
    locationOnScreen = null;
  }

  /** Closes the ad on screen, if any, and answers whether there was one. */
  public static boolean onBackPressed() {
    if (kindOnScreen == null) {
      return false;
    }
    Kind kind = kindOnScreen;
    String location = locationOnScreen;
    kindOnScreen = null;
    locationOnScreen = null;
    if (kind == Kind.INTERSTITIAL) {
      delegate.didCloseInterstitial(location);
      delegate.didDismissInterstitial(location);
    } else if (kind == Kind.MORE_APPS) {
      delegate.didCloseMoreApps(location);
      delegate.didDismissMoreApps(location);
    } else {
      delegate.didCloseRewardedVideo(location);
      delegate.didDismissRewardedVideo(location);
    }
    return true;
  }

  public static void cacheInterstitial(String location) {
    if (delegate.shouldRequestInterstitial(location)) {
      cached.get(Kind.INTERSTITIAL).add(location);
      delegate.didCacheInterstitial(location);
    }
  }

  public static boolean hasInterstitial(String location) {
    return cached.get(Kind.INTERSTITIAL).contains(location);
  }

  public static void showInterstitial(String location) {
    CBImpressionError error = errorShowing(Kind.INTERSTITIAL, location);
    if (error != null) {
      delegate.didFailToLoadInterstitial(location, error);
    } else if (delegate.shouldDisplayInterstitial(location)) {
      putOnScreen(Kind.INTERSTITIAL, location);
      delegate.didDisplayInterstitial(location);
    }
  }

  public static void cacheMoreApps(String location) {
    if (delegate.shouldRequestMoreApps(location)) {
      cached.get(Kind.MORE_APPS).add(location);
      delegate.didCacheMoreApps(location);
    }
  }

  public static void showMoreApps(String location) {
    CBImpressionError error = errorShowing(Kind.MORE_APPS, location);
    if (error != null) {
      delegate.didFailToLoadMoreApps(location, error);
    } else if (delegate.shouldDisplayMoreApps(location)) {
      putOnScreen(Kind.MORE_APPS, location);
      delegate.didDisplayMoreApps(location);
    }
  }

  public static void cacheRewardedVideo(String location) {
    cached.get(Kind.REWARDED_VIDEO).add(location);
    delegate.didCacheRewardedVideo(location);
  }

  public static void showRewardedVideo(String location) {
    CBImpressionError error = errorShowing(Kind.REWARDED_VIDEO, location);
    if (error != null) {
      delegate.didFailToLoadRewardedVideo(location, error);
    } else if (delegate.shouldDisplayRewardedVideo(location)) {
      putOnScreen(Kind.REWARDED_VIDEO, location);
      delegate.willDisplayVideo(location);
      delegate.didDisplayRewardedVideo(location);
    }
  }

  /** Why an ad of this kind can't be shown at the location now, or null when it can. */
  private static CBImpressionError errorShowing(Kind kind, String location) {
    if (activityInFront == null) {
      return CBImpressionError.NO_HOST_ACTIVITY;
    }
    return cached.get(kind).contains(location) ? null : CBImpressionError.NO_AD_FOUND;
  }

  private static void putOnScreen(Kind kind, String location) {
    cached.get(kind).remove(location);
    kindOnScreen = kind;
    locationOnScreen = location;
  }
}
