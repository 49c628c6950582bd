/*
 * Runs once at process start: it hands the application context to AppUtils and, on Android 8.0 and
 * later, registers the notification channel named by NOTIFICATION_CHANNEL_ID.
 */
package com.fendaza.marvin;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.vellaza.baselib.util.AppUtils;

/**
 * Gives the static helpers their context and creates the channel the push service posts to.
 */
public class MarvinApplication extends Application {

  /**
   * Notifications must be posted with this id for them to use the channel created below.
   */
  public static final String NOTIFICATION_CHANNEL_ID = "forbinary-channel";

  @Override
  public void onCreate() {
    super.onCreate();
    AppUtils.init(this);
    // Channels exist only from API 26 on, so older versions skip this block.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
          getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
      NotificationManager manager = getSystemService(NotificationManager.class);
      // If the manager is null, the channel is not created.
      if (manager != null) {
        manager.createNotificationChannel(channel);
      }
    }
  }
}
