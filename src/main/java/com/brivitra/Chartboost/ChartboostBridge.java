/*
 * Connects the Chartboost ad SDK to a cocos2d-x game's native code in both directions. Native code
 * calls the public static methods, which post Chartboost calls onto the activity's UI thread.
 * Chartboost reports events back through the delegate, which logs each one and forwards it to a
 * matching native method. Void events are posted to the GL thread, while the boolean "should"
 * questions call native code directly so the answer can go back to the SDK. initChartboostBridge
 * must run before anything else, because most methods dereference s_activity without a null check.
 */
package com.brivitra.Chartboost;

import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ChartboostBridge {
  private static final String TAG = "Chartboost";
  /**
   * Passed as-is to Chartboost.startWithAppId in initChartboostBridge, together with
   * sAppSignature; nothing else reads either value.
   */
  private static String sAppID = "YOUR_CHARTBOOST_APP_ID";
  private static String sAppSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
  /**
   * Set only by initChartboostBridge and read by every callback and command except onBackPressed
   * and the three boolean "should" callbacks. It stays null until init runs. Because get() is
   * dereferenced directly, the activity must still be alive whenever those methods run.
   */
  static WeakReference<Cocos2dxActivity> s_activity;

  /**
   * Registered with Chartboost in initChartboostBridge. Each override logs the event and then
   * forwards it to the native method of the same name. Void notifications go through
   * runOnGLThread, and the boolean queries return the native result on the SDK's own calling
   * thread.
   */
  private static ChartboostDelegate s_chartBoostDelegate = new ChartboostDelegate() {
    @Override
    public boolean shouldRequestInterstitial(final String location) {
      Log.i(TAG, "SHOULD REQUEST INTERSTITIAL '" + (location != null ? location : "null"));
      // A null location is replaced with the literal string "null", so the native query always
      // receives a non-null Java string. The event callbacks below pass location through
      // unchanged.
      final String l = location == null ? "null" : location;

      // This call is synchronous rather than posted, because the SDK waits for the boolean to
      // decide whether to request the ad.
      return ChartboostBridge.shouldRequestInterstitial(l);
    }

    @Override
    public boolean shouldDisplayInterstitial(final String location) {
      Log.i(TAG, "SHOULD DISPLAY INTERSTITIAL '" + (location != null ? location : "null"));
      final String l = location == null ? "null" : location;

      return ChartboostBridge.shouldDisplayInterstitial(l);
    }

    @Override
    public void didCacheInterstitial(final String location) {
      Log.i(TAG, "DID CACHE INTERSTITIAL '" + (location != null ? location : "null"));
      // The native handler runs on the cocos2d-x GL thread rather than the SDK callback thread, so
      // game code that reacts to the event executes where the engine's state is updated. The final
      // location is captured by the Runnable and may be null.
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          ChartboostBridge.didCacheInterstitial(location);
        }
      });
    }

    @Override
    public void didFailToLoadInterstitial(final String location, final CBError.CBImpressionError error) {
      // error.name() is called unguarded, so a null error would throw before the event is
      // forwarded. The error itself is only logged; native code receives just the location.
      Log.i(TAG, "DID FAIL TO LOAD INTERSTITIAL '" + (location != null ? location : "null") + " Error: " + error.name());
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          ChartboostBridge.didFailToLoadInterstitial(location);
        }
      });
    }

    @Override
    public void didDismissInterstitial(final String location) {
      Log.i(TAG, "DID DISMISS INTERSTITIAL: " + (location != null ? location : "null"));
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          ChartboostBridge.didDismissInterstitial(location);
        }
      });
    }

    @Override
    public void didCloseInterstitial(final String location) {
      Log.i(TAG, "DID CLOSE INTERSTITIAL: " + (location != null ? location : "null"));
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          ChartboostBridge.didCloseInterstitial(location);
        }
      });
    }

    @Override
    public void didClickInterstitial(final String location) {
      Log.i(TAG, "DID CLICK INTERSTITIAL: " + (location != null ? location : "null"));
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          ChartboostBridge.didClickInterstitial(location);
        }
      });
    }

    @Override
    public void didDisplayInterstitial(final String location) {
      Log.i(TAG, "DID DISPLAY INTERSTITIAL: " + (location != null ? location : "null"));
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          ChartboostBridge.didDisplayInterstitial(location);
        }
      });
    }

    @Override
    public boolean shouldRequestMoreApps(final String location) {
      Log.i(TAG, "SHOULD REQUEST MORE APPS: " + (location != null ? location : "null"));
      // Unlike the interstitial queries, location is forwarded without the "null" substitution, so
      // native code may receive a null string here.
      return ChartboostBridge.shouldRequestMoreApps(location);
    }

    @Override
    public boolean shouldDisplayMoreApps(final String location) {
      Log.i(TAG, "SHOULD DISPLAY MORE APPS: " + (location != null ? location : "null"));
      return ChartboostBridge.shouldDisplayMoreApps(location);
    }

    @Override
    public void didFailToLoadMoreApps(final String location, final CBError.CBImpressionError error) {
      Log.i(TAG, "DID FAIL TO LOAD MOREAPPS " + (location != null ? location : "null") + " Error: " + error.name());
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          ChartboostBridge.didFailToLoadMoreApps(location);
        }
      });
    }

    @Override
    public void didCacheMoreApps(final String location) {
      Log.i(TAG, "DID CACHE MORE APPS: " + (location != null ? location : "null"));
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          ChartboostBridge.didCacheMoreApps(location);
        }
      });
    }

    @Override
    public void didDismissMoreApps(final String location) {
      Log.i(TAG, "DID DISMISS MORE APPS " + (location != null ? location : "null"));
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          ChartboostBridge.didDismissMoreApps(location);
        }
      });
    }

    @Override
    public void didCloseMoreApps(final String location) {
      Log.i(TAG, "DID CLOSE MORE APPS: " + (location != null ? location : "null"));
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          ChartboostBridge.didCloseMoreApps(location);
        }
      });
    }

    @Override
    public void didClickMoreApps(final String location) {
      Log.i(TAG, "DID CLICK MORE APPS: " + (location != null ? location : "null"));
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          ChartboostBridge.didClickMoreApps(location);
        }
      });
    }

    @Override
    public void didDisplayMoreApps(final String location) {
      Log.i(TAG, "DID DISPLAY MORE APPS: " + (location != null ? location : "null"));
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          ChartboostBridge.didDisplayMoreApps(location);
        }
      });
    }

    @Override
    public void didFailToRecordClick(final String uri, final CBError.CBClickError error) {
      // Only the uri reaches native code; the click error code is logged and then dropped.
      Log.i(TAG, "DID FAILED TO RECORD CLICK " + (uri != null ? uri : "null") + ", error: " + error.name());
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          // This is the one private native method, so it is reachable only through this delegate
          // and not from other Java classes.
          ChartboostBridge.didFaildToRecordClick(uri);
        }
      });
    }

    @Override
    public boolean shouldDisplayRewardedVideo(final String location) {
      Log.i(TAG, String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", location != null ? location : "null"));

      // Answered synchronously like the other "should" queries, with location passed unchanged.
      return ChartboostBridge.shouldDisplayRewardedVideo(location);
    }

    @Override
    public void didCacheRewardedVideo(final String location) {
      Log.i(TAG, String.format("DID CACHE REWARDED VIDEO: '%s'", location != null ? location : "null"));
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          ChartboostBridge.didCacheRewardedVideo(location);
        }
      });
    }

    @Override
    public void didFailToLoadRewardedVideo(final String location, final CBError.CBImpressionError error) {
      Log.i(TAG, String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", (location != null ? location : "null"), error.name()));
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          ChartboostBridge.didFailToLoadRewardedVideo(location);
        }
      });
    }

    @Override
    public void didDismissRewardedVideo(final String location) {
      Log.i(TAG, String.format("DID DISMISS REWARDED VIDEO '%s'", location != null ? location : "null"));
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          ChartboostBridge.didDismissRewardedVideo(location);
        }
      });
    }

    @Override
    public void didCloseRewardedVideo(final String location) {
      Log.i(TAG, String.format("DID CLOSE REWARDED VIDEO '%s'", location != null ? location : "null"));
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          ChartboostBridge.didCloseRewardedVideo(location);
        }
      });
    }

    @Override
    public void didClickRewardedVideo(final String location) {
      Log.i(TAG, String.format("DID CLICK REWARDED VIDEO '%s'", location != null ? location : "null"));
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          ChartboostBridge.didClickRewardedVideo(location);
        }
      });
    }

    @Override
    public void didCompleteRewardedVideo(final String location, final int reward) {
      // The %d placeholder formats the int reward, which is then captured together with location
      // and forwarded to native code on the GL thread.
      Log.i(TAG, String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", location != null ? location : "null", reward));
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          // This is the only forwarded event that carries a value besides the location string.
          ChartboostBridge.didCompleteRewardedVideo(location, reward);
        }
      });
    }

    @Override
    public void didDisplayRewardedVideo(final String location) {
      // String.format renders a null %s argument as "null", so this log line is safe without the
      // explicit check used elsewhere.
      Log.i(TAG, String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", location));
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          ChartboostBridge.didDisplayRewardedVideo(location);
        }
      });
    }

    @Override
    public void willDisplayVideo(final String location) {
      Log.i(TAG, String.format("WILL DISPLAY VIDEO '%s", location));
      s_activity.get().runOnGLThread(new Runnable() {
        @Override
        public void run() {
          ChartboostBridge.willDisplayVideo(location);
        }
      });
    }
  };

  /**
   * These are implemented in the app's native library, which must be loaded before the first
   * callback arrives. The void events are invoked on the GL thread, and the boolean queries are
   * invoked on whatever thread the SDK uses for its delegate.
   */
  static native void didCacheInterstitial(String location);
  static native void didFailToLoadInterstitial(String location);
  static native void didDismissInterstitial(String location);
  static native void didCloseInterstitial(String location);
  static native void didClickInterstitial(String location);
  static native void didDisplayInterstitial(String location);
  static native boolean shouldDisplayInterstitial(String location);
  static native boolean shouldRequestInterstitial(String location);

  static native void didCacheMoreApps(String location);
  static native void didFailToLoadMoreApps(String location);
  static native void didDismissMoreApps(String location);
  static native void didCloseMoreApps(String location);
  static native void didClickMoreApps(String location);
  static native void didDisplayMoreApps(String location);
  static native boolean shouldDisplayMoreApps(String location);
  static native boolean shouldRequestMoreApps(String location);

  static native void didCacheRewardedVideo(String cbLocation);
  static native void didFailToLoadRewardedVideo(String cbLocation);
  static native void didDismissRewardedVideo(String cbLocation);
  static native void didCloseRewardedVideo(String cbLocation);
  static native void didClickRewardedVideo(String cbLocation);
  static native void didCompleteRewardedVideo(String cbLocation, int reward);
  static native void didDisplayRewardedVideo(String cbLocation);

  static native void willDisplayVideo(String cbLocation);
  private static native void didFaildToRecordClick(String cbLocation);

  static native boolean shouldDisplayRewardedVideo(String cbLocation);

  /**
   * Runs on the caller's thread, unlike the other commands. It stores the activity first, because
   * the following SDK calls and every later method read it back through s_activity.get(). It then
   * starts the SDK with sAppID and sAppSignature, turns on full logging, registers the delegate,
   * and calls onCreate in that order.
   */
  public static void initChartboostBridge(final Cocos2dxActivity activity) {
    Log.v(TAG, "initChartboostBridge() is called...");
    s_activity = new WeakReference<Cocos2dxActivity>(activity);

    Chartboost.startWithAppId(s_activity.get(), sAppID, sAppSignature);
    Chartboost.setLoggingLevel(CBLogging.Level.ALL);

    // Set the Chartboost delegate for callbacks
    Chartboost.setDelegate(s_chartBoostDelegate);
    Chartboost.onCreate(s_activity.get());
  }

  /**
   * Each lifecycle forwarder follows the same shape: log, then post the matching Chartboost
   * lifecycle call to the UI thread. s_activity.get() is evaluated again inside the Runnable, so
   * the activity is resolved when the task runs, not when it is posted.
   */
  public static void onStart() {
    Log.v(TAG, "onStart( ) is called...");
    s_activity.get().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Chartboost.onStart(s_activity.get());
      }
    });
  }

  public static void onStop() {
    Log.v(TAG, "onStop( ) is called...");
    s_activity.get().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Chartboost.onStop(s_activity.get());
      }
    });
  }

  public static void onResume() {
    Log.v(TAG, "onResume( ) is called...");
    s_activity.get().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Chartboost.onResume(s_activity.get());
      }
    });
  }

  public static void onPause() {
    Log.v(TAG, "onPause( ) is called...");
    s_activity.get().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Chartboost.onPause(s_activity.get());
      }
    });
  }

  /**
   * The destroy call is posted like the others, so it runs after any UI tasks already queued, such
   * as a pending show or cache.
   */
  public static void onDestroy() {
    Log.v(TAG, "onDestroy( ) is called...");
    s_activity.get().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Chartboost.onDestroy(s_activity.get());
      }
    });
  }

  /**
   * Runs synchronously without touching s_activity. Chartboost's boolean is returned unchanged, so
   * the caller can skip its default back handling when the SDK reports it consumed the press.
   */
  public static boolean onBackPressed() {
    Log.v(TAG, "onBackPressed( ) is called...");
    return Chartboost.onBackPressed();
  }

  /**
   * The ad is requested on the UI thread. The outcome arrives later through the delegate as
   * didCacheInterstitial or didFailToLoadInterstitial, not as a return value.
   */
  public static void cacheInterstitial(final String location) {
    Log.v(TAG, "cacheInterstitial(\"" + location + "\") is called...");
    s_activity.get().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Chartboost.cacheInterstitial(location);
      }
    });
  }

  /**
   * Any display, click, close or dismiss that follows is reported through the delegate's
   * interstitial callbacks, which are posted to the GL thread.
   */
  public static void showInterstitial(final String location) {
    Log.v(TAG, "showInterstitial(\"" + location + "\") is called...");
    s_activity.get().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Chartboost.showInterstitial(location);
      }
    });
  }

  /**
   * No boolean is returned. The check runs on the UI thread, and a positive answer is reported by
   * calling the native didCacheInterstitial on the GL thread, the same event a fresh cache
   * produces. If nothing is cached, native code hears nothing at all.
   */
  public static void hasCachedInterstitial(final String location) {
    Log.v(TAG, "hasCachedInterstitial(\"" + location + "\") is called...");
    s_activity.get().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (Chartboost.hasInterstitial(location)) {
          // This second hop moves from the UI thread back to the GL thread, so the native handler
          // runs on the same thread as the delegate-driven didCacheInterstitial events.
          s_activity.get().runOnGLThread(new Runnable() {
            @Override
            public void run() {
              didCacheInterstitial(location);
            }
          });
        }
      }
    });
  }

  /**
   * The result is reported through didCacheMoreApps or didFailToLoadMoreApps on the delegate,
   * which are posted to the GL thread.
   */
  public static void cacheMoreApps(final String location) {
    Log.v(TAG, "cacheMoreApps(\"" + location + "\") is called...");
    s_activity.get().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Chartboost.cacheMoreApps(location);
      }
    });
  }

  public static void showMoreApps(final String location) {
    Log.v(TAG, "showMoreApps(\"" + location + "\") is called...");
    s_activity.get().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Chartboost.showMoreApps(location);
      }
    });
  }

  /**
   * This maps to Chartboost.showRewardedVideo. Any reward earned comes back through
   * didCompleteRewardedVideo together with its integer amount.
   */
  public static void showVideo(final String location) {
    Log.v(TAG, "showVideo(\"" + location + "\") is called...");
    s_activity.get().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Chartboost.showRewardedVideo(location);
      }
    });
  }

  /**
   * Caching a rewarded video is confirmed by didCacheRewardedVideo or didFailToLoadRewardedVideo.
   * There is no interstitial-style cache query for rewarded videos in this class.
   */
  public static void cacheVideo(final String location) {
    Log.v(TAG, "cacheVideo(\"" + location + "\") is called...");
    s_activity.get().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Chartboost.cacheRewardedVideo(location);
      }
    });
  }
}
