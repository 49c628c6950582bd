/*
 * Feeds Firebase data messages straight into MyFcmListenerService.onMessageReceived and checks the
 * notification it posts. The checks cover its channel, title and text, and the intents its content
 * PendingIntent would open. Messages naming a lead or client follow-up must also schedule an alarm
 * at the given time. receive clears earlier notifications first, so every call expects exactly
 * one.
 */
package com.fendaza.marvin.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fendaza.marvin.activity.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFcmListenerServiceTest {

  /**
   * Created once per test instance through Robolectric's service lifecycle.
   */
  private final MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);

  private Notification receive(String... keysAndValues) {
    RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
    // Arguments alternate key and value, e.g. "title", "New page" is one pair.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      message.addData(keysAndValues[i], keysAndValues[i + 1]);
    }
    NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE);
    // Clearing first lets the size check below count only this message's notification.
    manager.cancelAll();
    service.onMessageReceived(message.build());
    List<Notification> all = shadowOf(manager).getAllNotifications();
    assertEquals(1, all.size());
    return all.get(0);
  }

  private static Intent[] opens(Notification notification) {
    // The shadow exposes the intents wrapped in the PendingIntent; more than one means a back
    // stack opens beneath the target.
    return shadowOf(notification.contentIntent).getSavedIntents();
  }

  @Test
  public void dataMessagePostsNotificationOpeningItsScreenAndSetsFollowUps() throws Exception {
    // Empty data gives the fallback title and text and opens MainActivity alone.
    Notification plain = receive();
    assertEquals("forbinary-channel", plain.getChannelId());
    assertEquals("Message", plain.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Detail message", plain.extras.getString(Notification.EXTRA_TEXT));
    assertEquals(1, opens(plain).length);
    assertEquals(MainActivity.class.getName(), opens(plain)[0].getComponent().getClassName());

    Notification page = receive("title", "New page", "body", "Read it", "click_action", "OPEN_PAGE_LIST_ACTIVITY",
        "bucket_id", "3");
    assertEquals("New page", page.extras.getString(Notification.EXTRA_TITLE));
    Intent[] intents = opens(page);
    assertEquals(MainActivity.class.getName(), intents[0].getComponent().getClassName());
    // The last intent is the screen shown; the earlier ones stack beneath it with MainActivity at
    // the root.
    Intent target = intents[intents.length - 1];
    assertEquals("com.vellaza.infocenterlib.activity.PageListActivity", target.getComponent().getClassName());
    // The bucket id sent as the string "3" arrives as an int extra.
    assertEquals(3, target.getIntExtra("bucket_id", 0));

    // For this action the second intent, the one over MainActivity, targets NotFoundActivity.
    Intent missing = opens(receive("click_action", "OPEN_BROADCAST_LIST_ACTIVITY"))[1];
    assertEquals("com.vellaza.baselib.activity.NotFoundActivity", missing.getComponent().getClassName());

    String leadTime = "2026-12-20T10:30:00.000+05:30";
    receive("click_action", "OPEN_LEAD_DETAIL_SCREEN", "lead_id", "42", "type", "lead", "name", "Ravi",
        "follow_up_time", leadTime);
    String clientTime = "2026-12-21T08:00:00.000Z";
    receive("click_action", "OPEN_CLIENT_DETAIL_SCREEN", "client_id", "7", "type", "client", "name", "Mira",
        "follow_up_time", clientTime);
    // The XXX pattern parses both "+05:30" and "Z" offsets, turning each time into epoch
    // milliseconds to compare with the alarm.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    // getNextScheduledAlarm removes the alarm it returns, so the second call reads the other
    // alarm.
    assertEquals(format.parse(leadTime).getTime(), shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
    assertEquals(format.parse(clientTime).getTime(), shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
  }
}
