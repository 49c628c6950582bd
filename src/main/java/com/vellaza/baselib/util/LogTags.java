package com.vellaza.baselib.util;

import android.util.Log;

/**
 * Log tags and logging for the app's classes.
 */
public class LogTags {

  private static final String PREFIX = "marvin_";
  // Older Android versions refuse tags longer than 23 characters.
  private static final int MAX_TAG_LENGTH = 23;

  private LogTags() {
  }

  public static String makeLogTag(Class<?> cls) {
    String tag = PREFIX + cls.getSimpleName();
    return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
  }

  public static void log(String tag, String message) {
    Log.d(tag, String.valueOf(message));
  }
}
