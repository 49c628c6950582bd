/*
 * Robolectric tests for the home screen against a local stub API. Each test logs a stub user in,
 * starts MainActivity and waits until its server-driven layout renders, then checks styling and
 * sizing, click targets, the banner slider, the video player, the profile dialog and the menu.
 * Started screens are kept so each new start pauses and stops the earlier ones, and tearDown
 * destroys them all before stopping the server. The await helper is shared from
 * OnBoardingActivityTest.
 */
package com.fendaza.marvin.activity;

import static com.fendaza.marvin.activity.OnBoardingActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Browser;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.b.a.a.f.p;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.fendaza.marvin.R;
import com.fendaza.marvin.utils.ManagedRelativeLayout;
import com.fendaza.marvin.utils.ManagedSlider;
import com.vellaza.baselib.ApiClient;
import com.vellaza.baselib.activity.NotFoundActivity;
import com.vellaza.baselib.util.EventTracker;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.webviewlib.WebViewActivity;
import com.vellaza.stub.StubApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * The mobile of the test user. The profile test relies on this user not opening the profile
   * dialog, unlike StubApiServer.KNOWN_MOBILE.
   */
  private static final String MOBILE = "+919800000001";
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Holds the controller of every screen started, so later starts and tearDown can move each one
   * down the lifecycle.
   */
  private final List<ActivityController<MainActivity>> started = new ArrayList<>();
  private StubApiServer server;

  @Before
  public void setUp() {
    server = StubApiServer.start();
    ApiClient.setBaseUrl(server.url());
    server.addUser(MOBILE, "Ravi");
    // The stub's token for this user authorises MainActivity's requests; tests that need another
    // user or an expired token overwrite it with saveLogin.
    new SessionManager(app).saveLogin(server.tokenOf(MOBILE), MOBILE, "Ravi");
  }

  @After
  public void tearDown() {
    for (ActivityController<MainActivity> controller : started) {
      controller.pause().stop().destroy();
    }
    server.stop();
  }

  private MainActivity start() {
    // Earlier screens are paused and stopped before the next one starts, so only the newest is
    // resumed; tearDown destroys them all later.
    for (ActivityController<MainActivity> controller : started) {
      controller.pause().stop();
    }
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    started.add(controller);
    return controller.get();
  }

  /** The rendered view that the layout names, or null. */
  private static View find(MainActivity activity, String name) {
    // The rendered layout is the first child of content_json_main. Returning null while nothing
    // has rendered lets await keep polling.
    ViewGroup content = activity.findViewById(R.id.content_json_main);
    if (content == null || content.getChildCount() == 0) return null;
    View root = content.getChildAt(0);
    // The root is cast to p, and the id passed to findViewById comes from its view manager's
    // a(name).
    return root.findViewById(((p) root).getViewManager().a(name));
  }

  private static String text(View view) {
    // Returns null for any view that is not a TextView, so a text assertion then fails instead of
    // throwing a ClassCastException.
    return view instanceof TextView ? ((TextView) view).getText().toString() : null;
  }

  @Test
  public void homeLayoutRendersFromServerOrOfflineInTheLanguageAnd401EndsSession() throws Exception {
    MainActivity activity = start();
    await(() -> find(activity, "welcome") != null);
    assertEquals("Welcome", text(find(activity, "welcome")));
    assertEquals(0xFFFAFAFA, ((ColorDrawable) activity.findViewById(R.id.content_json_main).getBackground()).getColor());
    // The expected tile side is the screen width divided by 3.5, run through pxToDp and converted
    // back to pixels. For example, a screenWidth of 1080 gives 1080 / 3.5 = 308.57, truncated to
    // 308 px before that round trip.
    int tile = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        EventTracker.pxToDp((int) (activity.screenWidth / 3.5)), activity.getResources().getDisplayMetrics());
    for (String name : new String[] {"tile_help", "tile_portal", "tile_call", "tile_profile"}) {
      CardView card = (CardView) find(activity, name);
      assertEquals(tile, card.getChildAt(0).getLayoutParams().width);
      assertEquals(tile, card.getChildAt(0).getLayoutParams().height);
    }
    assertEquals(0.9f, find(activity, "notifications").getAlpha(), 0.001f);
    assertTrue(find(activity, "reports") instanceof ManagedRelativeLayout);
    TextView label = (TextView) ((ViewGroup) find(activity, "guides")).getChildAt(0);
    assertEquals("Guides", text(label));
    assertEquals(0xFFFFFFFF, label.getCurrentTextColor());

    // Index 1 is the second Language constant, Hindi, so the next screen must render in Hindi.
    new SessionManager(app).saveSelectedLanguage(true, "1");
    // A server that is started and stopped at once leaves a URL nothing answers, which forces the
    // offline path.
    StubApiServer down = StubApiServer.start();
    down.stop();
    ApiClient.setBaseUrl(down.url());
    // Even offline the screen must render a layout, and its home_title must be in the chosen
    // language.
    MainActivity offline = start();
    await(() -> find(offline, "home_title") != null);
    assertEquals("स्वागत है", text(find(offline, "home_title")));

    ApiClient.setBaseUrl(server.url());
    // The stub does not know this token, so it answers 401; the screen must then finish and the
    // session must lose its token.
    new SessionManager(app).saveLogin("expired", MOBILE, "Ravi");
    MainActivity denied = start();
    await(denied::isFinishing);
    assertNull(new SessionManager(app).getAuthToken());

    // A layout whose root no parser builds leaves the screen empty; the update check still runs.
    server.homeLayout().getAsJsonObject("layout").addProperty("type", "NoSuchView");
    // A valid login is restored, so the broken root type is the only thing that differs from the
    // first start.
    new SessionManager(app).saveLogin(server.tokenOf(MOBILE), MOBILE, "Ravi");
    MainActivity unbuilt = start();
    // The test takes a non-null appUpdateManager as the sign that the update check ran.
    await(() -> unbuilt.appUpdateManager != null);
    assertEquals(0, ((ViewGroup) unbuilt.findViewById(R.id.content_json_main)).getChildCount());
  }

  private void register(ComponentName component, IntentFilter filter, boolean service) {
    // The default category is added because implicit startActivity resolution matches only filters
    // that carry CATEGORY_DEFAULT.
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    if (service) {
      // Services and activities are registered through different shadow calls. The custom-tabs
      // entry must be a service so the launcher's custom-tabs lookup finds the browser.
      shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
      shadowOf(app.getPackageManager()).addIntentFilterForService(component, filter);
    } else {
      shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
      shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }
  }

  private static IntentFilter filter(String action, String scheme) {
    IntentFilter filter = new IntentFilter(action);
    filter.addDataScheme(scheme);
    return filter;
  }

  private static Intent click(MainActivity activity, String name) {
    // Clicks the named view and returns the intent the click started, or null if it started none.
    find(activity, name).performClick();
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void clicksOpenWebViewBrowserDialerScreensAndInterlinks() throws Exception {
    MainActivity activity = start();
    await(() -> find(activity, "tile_help") != null);
    // A browser with custom tabs, a dialler and the deep link's screen, installed after the start.
    IntentFilter pages = filter(Intent.ACTION_VIEW, "https");
    pages.addDataScheme("http");
    register(new ComponentName("org.browser", "org.browser.Main"), pages, false);
    register(new ComponentName("org.browser", "org.browser.Tabs"),
        new IntentFilter("android.support.customtabs.action.CustomTabsService"), true);
    register(new ComponentName("org.dialer", "org.dialer.Dial"), filter(Intent.ACTION_DIAL, "tel"), false);
    register(new ComponentName("org.links", "org.links.Info"), filter(Intent.ACTION_VIEW, "forbinary_marvin"), false);
    // With activity checking on, starting an intent that no registered activity resolves throws
    // instead of silently succeeding.
    shadowOf(app).checkActivities(true);

    // tile_help opens in the in-app WebViewActivity, with the title and the stub's help page under
    // the extra keys that activity reads.
    Intent web = click(activity, "tile_help");
    assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
    assertEquals("Help", web.getStringExtra("target_name"));
    assertEquals(server.file("web/help.html"), web.getStringExtra("target_url"));

    // tile_portal goes to the registered browser as a custom tab. The intent therefore targets
    // that browser's package and carries request headers that name the user and the app.
    Intent tab = click(activity, "tile_portal");
    assertEquals("org.browser", tab.getPackage());
    assertEquals(server.file("web/portal.html"), tab.getDataString());
    Bundle headers = tab.getBundleExtra(Browser.EXTRA_HEADERS);
    assertEquals(MOBILE, headers.getString("X-Forbinary-UserMobile"));
    assertEquals("marvin", headers.getString("X-Forbinary-App"));

    // tile_call produces a dial intent with a tel: URI, which the registered dialler resolves.
    Intent dial = click(activity, "tile_call");
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:18001020304", dial.getDataString());

    assertEquals("com.fendaza.marvin.activity.ProfileActivity", click(activity, "tile_profile").getComponent().getClassName());
    // In this setup both reports and attendance resolve to NotFoundActivity.
    assertEquals(NotFoundActivity.class.getName(), click(activity, "reports").getComponent().getClassName());

    // guides is a link in the app's own scheme, resolved by the registered org.links activity. It
    // carries the bucket id, title and interlink flag as extras.
    Intent link = click(activity, "guides");
    assertEquals("forbinary_marvin://infocenter", link.getDataString());
    assertEquals(3, link.getIntExtra("bucket_id", 0));
    assertEquals("Guides", link.getStringExtra("title"));
    assertTrue(link.getBooleanExtra("is_interlink_screen", false));
    assertEquals(NotFoundActivity.class.getName(), click(activity, "attendance").getComponent().getClassName());
  }

  /**
   * The number of banners comes from the infinite adapter's getRealCount, not from the pager's own
   * page count.
   */
  private static int slides(View slider) {
    ViewPagerEx pager = slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
    return ((InfinitePagerAdapter) pager.getAdapter()).getRealCount();
  }

  @Test
  public void sliderGetsOneSlidePerBannerAndHidesOnFailure() throws Exception {
    MainActivity activity = start();
    // Waits until the slider is a ManagedSlider holding three slides, one for each banner the stub
    // serves.
    await(() -> find(activity, "slider") instanceof ManagedSlider && slides(find(activity, "slider")) == 3);
    // The banner images load from the stub (Picasso delivers its results in timed batches).
    ImageView image = find(activity, "slider").findViewById(com.daimajia.slider.library.R.id.daimajia_slider_image);
    // Polls up to 100 times, each round sleeping 20 ms of real time and advancing the main looper
    // 50 ms. The worst case therefore waits about 100 × 20 ms = 2 s of wall time.
    for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
    assertTrue(image.getDrawable() instanceof BitmapDrawable);
    // With the server stopped, reloading the banners fails, and the slider must hide.
    server.stop();
    activity.loadBanners();
    await(() -> find(activity, "slider").getVisibility() == View.GONE);
  }

  @Test
  public void youtubeViewGetsThePlayerWithItsVideo() throws Exception {
    MainActivity activity = start();
    // The player fragment is added under the tag "fragment" once the YoutubeView renders. Its
    // video id and its container id are both checked.
    await(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment") != null);
    Fragment player = activity.getSupportFragmentManager().findFragmentByTag("fragment");
    assertEquals("M7lc1UVf-VE", player.getArguments().getString("video_id"));
    assertEquals(find(activity, "YoutubeView").getId(), player.getId());
    assertTrue(find(activity, "YoutubeView") instanceof LinearLayout);
  }

  @Test
  public void incompleteProfileOpensTheDialogAndCompleteRunsTheUpdateCheck() throws Exception {
    // The stub's known user opens the profile dialog, and the update check does not run, so
    // appUpdateManager stays null.
    new SessionManager(app).saveLogin(server.tokenOf(StubApiServer.KNOWN_MOBILE), StubApiServer.KNOWN_MOBILE,
        StubApiServer.KNOWN_NAME);
    MainActivity incomplete = start();
    await(() -> incomplete.getSupportFragmentManager().findFragmentByTag("profileUpdateDailog") != null);
    assertNull(incomplete.appUpdateManager);

    new SessionManager(app).saveLogin(server.tokenOf(MOBILE), MOBILE, "Ravi");
    MainActivity complete = start();
    await(() -> complete.appUpdateManager != null);
    // A real-time pause and a looper idle give a late dialog the chance to appear before the test
    // asserts that it did not.
    Thread.sleep(200);
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(complete.getSupportFragmentManager().findFragmentByTag("profileUpdateDailog"));
  }

  @Test
  public void menuItemOpensTheNotificationLog() {
    MainActivity activity = start();
    // The click must start a screen at once; assertNotNull guards the component lookup that
    // follows.
    shadowOf(activity).clickMenuItem(R.id.action_language_change);
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertNotNull(next);
    assertEquals(NotificationLoggerActivity.class.getName(), next.getComponent().getClassName());
  }
}
