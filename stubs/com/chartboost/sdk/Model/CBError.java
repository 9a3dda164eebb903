package com.chartboost.sdk.Model;

/** Stand-in for the Chartboost ad SDK's error kinds: only those that the stand-in and tests raise. */
public class CBError {
  public enum CBImpressionError { NO_AD_FOUND, NO_HOST_ACTIVITY }

  public enum CBClickError { URI_INVALID }
}
