/*
 * Exercises the profile wizard against the stub server with the known user already logged in. It
 * covers the three steps of name, custom fields and preferences, and how many step indicators a
 * given profile shows. It also covers the paths taken on a network failure and on a 401. start
 * destroys any previous screen before building a new one. The static helpers await, idle, click
 * and value are shared with the dialog test. What a save stored is read back from the stub through
 * profile(MOBILE).
 */
package com.fendaza.marvin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fendaza.marvin.R;
import com.fendaza.marvin.onboarding.CategoriesFragment;
import com.fendaza.marvin.onboarding.NameMobileFragment;
import com.fendaza.marvin.onboarding.ProfileCustomFieldsFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

  private static final String MOBILE = StubApiServer.KNOWN_MOBILE;
  private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
  private ActivityController<ProfileActivity> controller;
  private StubApiServer server;

  @Before
  public void setUp() {
    server = StubApiServer.start();
    ApiClient.setBaseUrl(server.url());
    // Logs in with the token the stub issued for the known mobile, so fetches are authorised
    // unless a test overwrites the login.
    session.saveLogin(server.tokenOf(MOBILE), MOBILE, StubApiServer.KNOWN_NAME);
  }

  @After
  public void tearDown() {
    stop();
    server.stop();
  }

  /** A stopped screen leaves EventBus, so the next screen's answers reach only that one. */
  private void stop() {
    if (controller != null) controller.pause().stop().destroy();
  }

  private ProfileActivity start(boolean loaded) throws InterruptedException {
    // Destroying the earlier screen first keeps at most one ProfileActivity registered at a time.
    stop();
    controller = Robolectric.buildActivity(ProfileActivity.class).setup();
    ViewPager pager = controller.get().findViewById(R.id.viewPagerProfile);
    // With loaded true it waits for the fetched profile to fill the pager; tests expecting the
    // fetch to fail pass false, since no adapter would ever be set.
    if (loaded) await(() -> pager.getAdapter() != null);
    return controller.get();
  }

  public static void await(BooleanSupplier done) throws InterruptedException {
    // Half the rounds of OnBoardingActivityTest.await, about five seconds, and each round advances
    // the looper clock, so delayed posts also run here.
    for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      idle();
    }
    assertTrue(done.getAsBoolean());
  }

  public static void idle() {
    // Advances the paused main-looper clock by 100 ms and runs every task that falls due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  public static void click(View view) {
    view.performClick();
    // The 500 ms advance lets work the click posts with a delay run before the caller asserts.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
  }

  public static String value(StubApiServer server, int index) {
    // Reads the "value" key of the custom field at that index in the stub's stored profile; null
    // when the key is absent, as for a field never saved.
    JsonElement value = server.profile(MOBILE).getAsJsonArray("custom_fields").get(index).getAsJsonObject().get("value");
    return value == null ? null : value.getAsString();
  }

  private static String next(Activity activity) {
    // Consumes the next started activity; throws NullPointerException when none was started.
    return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
  }

  private static View page(ProfileActivity activity, Class<? extends Fragment> type) {
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (type.isInstance(fragment)) return fragment.getView();
    }
    throw new AssertionError(type.getSimpleName());
  }

  /**
   * RecyclerView binds only rows near the viewport, so it scrolls first and waits for the holder
   * before returning its view.
   */
  private static View row(View page, int recyclerId, int position) throws InterruptedException {
    RecyclerView rows = page.findViewById(recyclerId);
    rows.scrollToPosition(position);
    await(() -> rows.findViewHolderForAdapterPosition(position) != null);
    return rows.findViewHolderForAdapterPosition(position).itemView;
  }

  @Test
  public void wizardSavesNameFieldsAndPreferencesThenLandsOnMain() throws Exception {
    ProfileActivity activity = start(true);
    ViewPager pager = activity.findViewById(R.id.viewPagerProfile);
    View name = page(activity, NameMobileFragment.class);
    EditText nameInput = name.findViewById(R.id.edtProfileName);
    assertEquals(StubApiServer.KNOWN_NAME, nameInput.getText().toString());
    // A blank name counts as empty: Next shows the field error and the pager stays on page 0.
    nameInput.setText("  ");
    click(name.findViewById(R.id.btnNext));
    assertEquals(View.VISIBLE, name.findViewById(R.id.txtFieldError).getVisibility());
    assertEquals(0, pager.getCurrentItem());
    nameInput.setText("Asha R");
    click(name.findViewById(R.id.btnNext));
    assertEquals(1, pager.getCurrentItem());

    // Role (row 2) is mandatory and empty: Next stays and marks it.
    View fields = page(activity, ProfileCustomFieldsFragment.class);
    ((EditText) row(fields, R.id.recyclerCustomFields, 1).findViewById(R.id.edtRowValue)).setText("Fendaza");
    // Row 1 is filled but the mandatory Role row is still empty.
    click(fields.findViewById(R.id.btnNext));
    assertEquals(1, pager.getCurrentItem());
    View role = row(fields, R.id.recyclerCustomFields, 2);
    assertEquals(View.VISIBLE, role.findViewById(R.id.txtRowError).getVisibility());
    ((Spinner) role.findViewById(R.id.spnRowValue)).setSelection(2);
    // Lets the spinner's selection callback run before Next reads the row.
    idle();
    click(fields.findViewById(R.id.btnNext));
    assertEquals(2, pager.getCurrentItem());

    // Select all checks every preference; unchecking one unchecks select all only.
    View categories = page(activity, CategoriesFragment.class);
    CheckBox selectAll = categories.findViewById(R.id.chkSelectAll);
    // Select all must check every one of the four preference rows.
    click(selectAll);
    for (int i = 0; i < 4; i++) {
      assertTrue(((CheckBox) row(categories, R.id.recycler_category_profile, i)).isChecked());
    }
    // Unchecking row 3 clears select all and leaves the rest, so the save sends true, true, true,
    // false.
    click(row(categories, R.id.recycler_category_profile, 3));
    assertFalse(selectAll.isChecked());
    assertTrue(((CheckBox) row(categories, R.id.recycler_category_profile, 0)).isChecked());
    click(categories.findViewById(R.id.btnNext));
    // The confirmation layout exists only once the save's answer arrives.
    await(() -> activity.findViewById(R.id.rlProfileSaved) != null);

    assertEquals("Asha R", server.profile(MOBILE).get("name").getAsString());
    // Values in row order: row 0 as fetched, row 1 as typed, row 2 from the spinner selection.
    assertEquals("Pune Fendaza Support", value(server, 0) + " " + value(server, 1) + " " + value(server, 2));
    JsonArray preferences = server.profile(MOBILE).getAsJsonArray("preferences");
    for (int i = 0; i < 4; i++) {
      // i < 3 is true for rows 0 to 2 and false for row 3, the one unchecked.
      assertEquals(i < 3, preferences.get(i).getAsJsonObject().get("flag").getAsBoolean());
    }

    // Back from another app, the confirmation stays with no progress over it: nothing is fetched
    // (the server answers nothing while the screen resumes).
    synchronized (server) {
      controller.pause().resume();
      assertNull(activity.getSupportFragmentManager().findFragmentByTag("Progress_Dailog"));
    }
    assertEquals(View.VISIBLE, activity.findViewById(R.id.rlProfileSaved).getVisibility());

    // An owner sees the landing first; its Okay leads to the home screen.
    session.setOwner(true);
    // With the owner flag set, Next on the confirmation shows the owner landing and starts nothing
    // yet.
    click(activity.findViewById(R.id.imgNext));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.rlOwnerLanding).getVisibility());
    assertNull(shadowOf(activity).getNextStartedActivity());
    click(activity.findViewById(R.id.btnOkay));
    assertEquals(MainActivity.class.getName(), next(activity));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void indicatorShowsTheStepsTheProfileOffers() throws Exception {
    JsonObject profile = server.profile(MOBILE);
    JsonArray fields = profile.getAsJsonArray("custom_fields");
    JsonArray preferences = profile.getAsJsonArray("preferences");
    // {custom fields, preferences, private, steps}
    int[][] cases = {{1, 1, 0, 3}, {0, 0, 0, 1}, {0, 1, 1, 1}, {1, 0, 0, 2}};
    // Each row of cases gives presence of custom fields, presence of preferences, the private flag
    // and the expected step count. For example, fields without preferences should show two
    // indicators, and a private profile with only preferences shows one.
    for (int[] mix : cases) {
      // Swaps arrays in the stub's stored profile, which the next fetch returns. The original
      // arrays are kept in locals so later cases can put them back.
      profile.add("custom_fields", mix[0] == 1 ? fields : new JsonArray());
      profile.add("preferences", mix[1] == 1 ? preferences : new JsonArray());
      profile.addProperty("is_private", mix[2] == 1);
      // start destroys the previous case's screen, so each count reads a screen built from this
      // case's profile.
      ProfileActivity activity = start(true);
      int steps = 0;
      // Counts the visible dots among the three indicators.
      for (int id : new int[] {R.id.ivIndcator1, R.id.ivIndcator2, R.id.ivIndcator3}) {
        if (activity.findViewById(id).getVisibility() == View.VISIBLE) steps++;
      }
      assertEquals(mix[3], steps);
    }
  }

  @Test
  public void networkFailureAnd401TakeTheirPaths() throws Exception {
    // Fetch without the server: the wizard stays empty.
    ApiClient.setBaseUrl("http://127.0.0.1:1/");
    // Nothing listens on port 1 of the loopback address, so the fetch fails at connect;
    // start(false) because the pager never gets an adapter.
    ProfileActivity offline = start(false);
    // The progress dialog going away signals that the failed fetch was handled.
    await(() -> offline.getSupportFragmentManager().findFragmentByTag("Progress_Dailog") == null);
    assertNull(((ViewPager) offline.findViewById(R.id.viewPagerProfile)).getAdapter());
    assertFalse(offline.isFinishing());

    // Save failing on the network: the error toast and the home screen.
    ApiClient.setBaseUrl(server.url());
    ProfileActivity saving = start(true);
    // Stopping the server after the load makes only the save fail.
    server.stop();
    saving.saveProfile();
    await(saving::isFinishing);
    assertEquals(saving.getString(R.string.oops_something_went_wrong), ShadowToast.getTextOfLatestToast());
    assertEquals(MainActivity.class.getName(), next(saving));

    // A 401 on the fetch ends the session and returns to the launcher.
    server = StubApiServer.start();
    // The new server replaces the stopped one, so tearDown stops a running server.
    ApiClient.setBaseUrl(server.url());
    // "expired" is not a token the stub issued, so the fetch is answered with 401.
    session.saveLogin("expired", MOBILE, "Asha");
    ProfileActivity unauthorized = start(false);
    await(unauthorized::isFinishing);
    assertNull(session.getAuthToken());
    assertEquals("com.fendaza.marvin.activity.OnBoardingActivity", next(unauthorized));
  }
}
