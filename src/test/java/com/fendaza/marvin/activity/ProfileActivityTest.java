package com.fendaza.marvin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

  private static final String MOBILE = StubApiServer.KNOWN_MOBILE;
  private final Application app = RuntimeEnvironment.getApplication();
  private final SessionManager session = new SessionManager(app);
  private final List<ActivityController<ProfileActivity>> started = new ArrayList<>();
  private StubApiServer server;

  @Before
  public void setUp() {
    server = StubApiServer.start();
    ApiClient.setBaseUrl(server.url());
    session.saveLogin(server.tokenOf(MOBILE), MOBILE, StubApiServer.KNOWN_NAME);
  }

  @After
  public void tearDown() {
    stopStarted();
    server.stop();
  }

  /** Stopped screens leave EventBus, so the next screen's answers reach only that one. */
  private void stopStarted() {
    for (ActivityController<ProfileActivity> controller : started) {
      controller.pause().stop().destroy();
    }
    started.clear();
  }

  private ProfileActivity start() {
    stopStarted();
    ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
    started.add(controller);
    return controller.get();
  }

  static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
    assertTrue(done.getAsBoolean());
  }

  private ProfileActivity startLoaded() throws InterruptedException {
    ProfileActivity activity = start();
    ViewPager pager = activity.findViewById(R.id.viewPagerProfile);
    await(() -> pager.getAdapter() != null);
    return activity;
  }

  private static View page(ProfileActivity activity, Class<? extends Fragment> type) {
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (type.isInstance(fragment)) return fragment.getView();
    }
    throw new AssertionError("no page " + type.getSimpleName());
  }

  private static View row(View page, int recyclerId, int position) throws InterruptedException {
    RecyclerView rows = page.findViewById(recyclerId);
    rows.scrollToPosition(position);
    await(() -> rows.findViewHolderForAdapterPosition(position) != null);
    return rows.findViewHolderForAdapterPosition(position).itemView;
  }

  private static void click(View view) {
    view.performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
  }

  private JsonObject field(int id) {
    for (JsonElement field : server.profile(MOBILE).getAsJsonArray("custom_fields")) {
      if (field.getAsJsonObject().get("id").getAsInt() == id) return field.getAsJsonObject();
    }
    return null;
  }

  @Test
  public void wizardChecksNameAndMandatoryFieldsThenSavesEverythingAndLandsOnMain() throws Exception {
    ProfileActivity activity = startLoaded();
    ViewPager pager = activity.findViewById(R.id.viewPagerProfile);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.ivIndcator3).getVisibility());

    View name = page(activity, NameMobileFragment.class);
    assertEquals(StubApiServer.KNOWN_NAME, ((EditText) name.findViewById(R.id.edtProfileName)).getText().toString());
    assertEquals(MOBILE, ((EditText) name.findViewById(R.id.edtProfileNumber)).getText().toString());
    ((EditText) name.findViewById(R.id.edtProfileName)).setText("  ");
    click(name.findViewById(R.id.btnNext));
    assertEquals(View.VISIBLE, name.findViewById(R.id.txtFieldError).getVisibility());
    assertEquals(0, pager.getCurrentItem());
    ((EditText) name.findViewById(R.id.edtProfileName)).setText("Asha R");
    click(name.findViewById(R.id.btnNext));
    assertEquals(1, pager.getCurrentItem());

    // Role (row 2) is mandatory and empty: Next stays and marks it.
    View fields = page(activity, ProfileCustomFieldsFragment.class);
    ((EditText) row(fields, R.id.recyclerCustomFields, 1).findViewById(R.id.edtRowValue)).setText("Fendaza");
    click(fields.findViewById(R.id.btnNext));
    assertEquals(1, pager.getCurrentItem());
    assertEquals(View.VISIBLE, row(fields, R.id.recyclerCustomFields, 2).findViewById(R.id.txtRowError).getVisibility());
    ((Spinner) row(fields, R.id.recyclerCustomFields, 2).findViewById(R.id.spnRowValue)).setSelection(2);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    click(fields.findViewById(R.id.btnNext));
    assertEquals(2, pager.getCurrentItem());

    // Select all checks every preference; unchecking one unchecks select all only.
    View categories = page(activity, CategoriesFragment.class);
    CheckBox selectAll = categories.findViewById(R.id.chkSelectAll);
    assertFalse(selectAll.isChecked());
    click(selectAll);
    for (int i = 0; i < 4; i++) {
      assertTrue(((CheckBox) row(categories, R.id.recycler_category_profile, i)).isChecked());
    }
    click(row(categories, R.id.recycler_category_profile, 3));
    assertFalse(selectAll.isChecked());
    assertTrue(((CheckBox) row(categories, R.id.recycler_category_profile, 0)).isChecked());
    click(categories.findViewById(R.id.btnNext));
    await(() -> activity.findViewById(R.id.rlProfileSaved) != null);

    JsonObject held = server.profile(MOBILE);
    assertEquals("Asha R", held.get("name").getAsString());
    assertEquals("Asha R", session.getName());
    assertEquals("Pune", field(1).get("value").getAsString());
    assertEquals("Fendaza", field(2).get("value").getAsString());
    assertEquals("Support", field(3).get("value").getAsString());
    JsonArray preferences = held.getAsJsonArray("preferences");
    for (int i = 0; i < 4; i++) {
      assertEquals(i < 3, preferences.get(i).getAsJsonObject().get("flag").getAsBoolean());
    }

    // An owner sees the landing first; its Okay leads to the home screen.
    session.setOwner(true);
    click(activity.findViewById(R.id.imgNext));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.rlOwnerLanding).getVisibility());
    assertNull(shadowOf(activity).getNextStartedActivity());
    click(activity.findViewById(R.id.btnOkay));
    assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void indicatorShowsOneStepPerPageTheProfileOffers() throws Exception {
    JsonObject profile = server.profile(MOBILE);
    JsonArray fields = profile.getAsJsonArray("custom_fields");
    JsonArray preferences = profile.getAsJsonArray("preferences");
    // {custom fields, preferences, private} -> steps shown
    Object[][] cases = {
        {true, true, false, 3}, {false, false, false, 1}, {false, true, true, 1}, {true, false, false, 2}};
    for (Object[] mix : cases) {
      profile.add("custom_fields", (Boolean) mix[0] ? fields : new JsonArray());
      profile.add("preferences", (Boolean) mix[1] ? preferences : new JsonArray());
      profile.addProperty("is_private", (Boolean) mix[2]);
      ProfileActivity activity = startLoaded();
      int steps = 0;
      for (int id : new int[] {R.id.ivIndcator1, R.id.ivIndcator2, R.id.ivIndcator3}) {
        if (activity.findViewById(id).getVisibility() == View.VISIBLE) steps++;
      }
      assertEquals("case " + Arrays.toString(mix), (int) (Integer) mix[3], steps);
    }
  }

  @Test
  public void networkFailureKeepsTheScreenAnd401EndsTheSession() throws Exception {
    // Fetch without the server: the wizard stays empty.
    ApiClient.setBaseUrl("http://127.0.0.1:1/");
    ProfileActivity offline = start();
    await(() -> offline.getSupportFragmentManager().findFragmentByTag("Progress_Dailog") == null);
    Thread.sleep(200);
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(((ViewPager) offline.findViewById(R.id.viewPagerProfile)).getAdapter());
    assertFalse(offline.isFinishing());

    // Save failing on the network: the error toast and the home screen.
    ApiClient.setBaseUrl(server.url());
    ProfileActivity saving = startLoaded();
    server.stop();
    saving.saveProfile();
    await(saving::isFinishing);
    assertEquals(app.getString(R.string.oops_something_went_wrong), ShadowToast.getTextOfLatestToast());
    assertEquals(MainActivity.class.getName(), shadowOf(saving).getNextStartedActivity().getComponent().getClassName());

    // A 401 on the fetch ends the session and returns to the launcher.
    server = StubApiServer.start();
    ApiClient.setBaseUrl(server.url());
    session.saveLogin("expired", MOBILE, "Asha");
    ProfileActivity unauthorized = start();
    await(unauthorized::isFinishing);
    assertNull(session.getAuthToken());
    assertEquals("com.fendaza.marvin.activity.OnBoardingActivity",
        shadowOf(unauthorized).getNextStartedActivity().getComponent().getClassName());
  }
}
