package com.chartboost.sdk.Libraries;

/** Stand-in for the Chartboost ad SDK's logging settings: only the level that the bridge sets. */
public class CBLogging {
  public enum Level { ALL }
}
