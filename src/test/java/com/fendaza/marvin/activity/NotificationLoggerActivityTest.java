/*
 * Robolectric tests for the notification log screen against the stub API, logged in as the stub's
 * known user. They cover paging on scroll without duplicate fetches, and the offline snackbar,
 * empty, not-found and 401 answers. Each screen is built with setup() and destroyed before its
 * test moves on. Rows are counted through the RecyclerView's adapter, and await is shared from
 * OnBoardingActivityTest.
 */
package com.fendaza.marvin.activity;

import static com.fendaza.marvin.activity.OnBoardingActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.marvin.R;
import com.vellaza.baselib.ApiClient;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.stub.StubApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationLoggerActivityTest {

  private StubApiServer server;

  @Before
  public void setUp() {
    server = StubApiServer.start();
    ApiClient.setBaseUrl(server.url());
    // Every test starts as the stub's known user, whose notifications the stub serves; the 401
    // case swaps in another token through login.
    login(server.tokenOf(StubApiServer.KNOWN_MOBILE));
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private static void login(String token) {
    new SessionManager(RuntimeEnvironment.getApplication())
        .saveLogin(token, StubApiServer.KNOWN_MOBILE, StubApiServer.KNOWN_NAME);
  }

  private static int rows(NotificationLoggerActivity activity) {
    RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.notificationRecycler)).getAdapter();
    // Returns -1 while no adapter is set, which never equals an expected count, so await keeps
    // waiting.
    return adapter == null ? -1 : adapter.getItemCount();
  }

  @Test
  public void firstPageLoadsAndScrollingFetchesTheNextOnceOnly() throws Exception {
    ActivityController<NotificationLoggerActivity> controller = Robolectric.buildActivity(NotificationLoggerActivity.class).setup();
    NotificationLoggerActivity activity = controller.get();
    // The first page brings 10 rows and a non-null key for fetching the next page.
    await(() -> rows(activity) == 10);
    assertNotNull(activity.getLastEvaluatedKey());
    // The first page's rows fill the screen: no page follows until the list scrolls.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(10, rows(activity));
    RecyclerView recycler = activity.findViewById(R.id.notificationRecycler);
    View first = recycler.getChildAt(0);
    // The first row must show the stub's title and the broadcast icon, whose source resource id
    // the drawable's shadow records.
    assertEquals("Notification 25", ((TextView) first.findViewById(R.id.txtNotificationTitle)).getText().toString());
    assertEquals(R.drawable.ic_notif_broadcast_icon,
        shadowOf(((ImageView) first.findViewById(R.id.imgNotificationIcon)).getDrawable()).getCreatedFromResId());

    // Two scrolls before any answer ask for the same page twice; its items are added once.
    recycler.scrollBy(0, 40);
    recycler.scrollBy(0, 40);
    // After both scrolls the list must hold 20 rows: 10 plus one page of 10. A duplicate fetch
    // would give 30, which the wait followed by a recheck rules out.
    await(() -> rows(activity) == 20);
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(20, rows(activity));
    // This class keeps no list of started screens, so each controller is destroyed by hand.
    controller.pause().stop().destroy();
  }

  @Test
  public void offlineEmptyNotFoundAndUnauthorisedAnswers() throws Exception {
    // A server that is started and stopped at once gives a URL nothing answers, which is the
    // offline case.
    StubApiServer down = StubApiServer.start();
    down.stop();
    ApiClient.setBaseUrl(down.url());
    ActivityController<NotificationLoggerActivity> offline = Robolectric.buildActivity(NotificationLoggerActivity.class).setup();
    NotificationLoggerActivity first = offline.get();
    // Offline, the screen shows a snackbar, whose text is found by the Material snackbar_text id.
    await(() -> first.findViewById(R.id.snackbar_text) != null);
    assertEquals("No internet connection", ((TextView) first.findViewById(R.id.snackbar_text)).getText().toString());
    // Refresh recreates the screen, which then loads the log from the server that is back.
    ApiClient.setBaseUrl(server.url());
    first.findViewById(R.id.snackbar_action).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The controller now holds a different activity instance, which shows the refresh recreated
    // the screen rather than reloading in place.
    assertNotSame(first, offline.get());
    await(() -> rows(offline.get()) == 10);
    offline.pause().stop().destroy();

    // With the stub's log emptied, the screen shows its error layout with the empty-log message.
    server.notifications().clear();
    ActivityController<NotificationLoggerActivity> empty = Robolectric.buildActivity(NotificationLoggerActivity.class).setup();
    await(() -> empty.get().findViewById(R.id.llErrorLayout).getVisibility() == View.VISIBLE);
    assertEquals("No notifications received yet",
        ((TextView) empty.get().findViewById(R.id.txtResponseMessage)).getText().toString());
    empty.pause().stop().destroy();

    // With the log turned off in the stub, the screen shows a not-found view with a back button.
    server.setNotificationLogEnabled(false);
    ActivityController<NotificationLoggerActivity> notFound = Robolectric.buildActivity(NotificationLoggerActivity.class).setup();
    await(() -> notFound.get().findViewById(R.id.btnNotFoundBack) != null);
    notFound.pause().stop().destroy();

    // The stub does not know this token. The resulting 401 clears the session token, finishes the
    // screen and starts OnBoardingActivity.
    login("expired");
    ActivityController<NotificationLoggerActivity> unauthorised = Robolectric.buildActivity(NotificationLoggerActivity.class).setup();
    await(() -> unauthorised.get().isFinishing());
    assertNull(new SessionManager(RuntimeEnvironment.getApplication()).getAuthToken());
    assertEquals("com.fendaza.marvin.activity.OnBoardingActivity",
        shadowOf(unauthorised.get()).getNextStartedActivity().getComponent().getClassName());
    unauthorised.pause().stop().destroy();
  }
}
