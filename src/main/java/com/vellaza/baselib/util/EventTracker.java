package com.vellaza.baselib.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen and event tracking, written to the log under one tag, with the open screen remembered
 * until it is closed.
 */
public class EventTracker {

  private static final String TAG = LogTags.makeLogTag(EventTracker.class);
  private static String currentScreen;

  private EventTracker() {
  }

  /**
   * propertyName and propertyValue are optional (null): one property sent with the screen.
   */
  public static void trackScreen(Context context, String screenName, String propertyName, String propertyValue) {
    currentScreen = screenName;
    LogTags.log(TAG, "screen " + screenName + describe(propertyName, propertyValue));
  }

  public static void logEvent(Context context, String eventName, String propertyName, String propertyValue) {
    LogTags.log(TAG, "event " + eventName + " on " + currentScreen + describe(propertyName, propertyValue));
  }

  public static void trackEvent(Context context, String eventName, String propertyName, String propertyValue) {
    logEvent(context, eventName, propertyName, propertyValue);
  }

  public static void onScreenClosed() {
    if (currentScreen != null) {
      LogTags.log(TAG, "closed " + currentScreen);
    }
    currentScreen = null;
  }

  /**
   * Pixels to density-independent pixels on this device's screen.
   */
  public static int pxToDp(int px) {
    Context context = AppUtils.getAppContext();
    if (context == null) return px;
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return Math.round(px / metrics.density);
  }

  private static String describe(String propertyName, String propertyValue) {
    return propertyName == null ? "" : " (" + propertyName + "=" + propertyValue + ")";
  }
}
