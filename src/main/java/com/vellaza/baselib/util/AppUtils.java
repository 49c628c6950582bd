package com.vellaza.baselib.util;

import android.content.Context;
import android.content.Intent;

/**
 * Holds the application context that the static helpers use; the Application class sets it.
 */
public class AppUtils {

  private static Context appContext;

  private AppUtils() {
  }

  public static void init(Context context) {
    appContext = context.getApplicationContext();
  }

  public static Context getAppContext() {
    return appContext;
  }

  /**
   * Starts the app again from its launcher activity in a fresh task, so a new locale applies to
   * every screen.
   */
  public static void restartApp() {
    if (appContext == null) return;
    Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
    if (intent == null) return;
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    appContext.startActivity(intent);
  }
}
