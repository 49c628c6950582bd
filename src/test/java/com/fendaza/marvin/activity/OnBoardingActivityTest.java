/*
 * Drives the onboarding screen under Robolectric against a local stub API server. It covers the
 * language choice, mobile-number validation, the OTP step and the skip for a logged-in user. setUp
 * starts a fresh server and points ApiClient at it, start keeps the controller so tearDown can
 * destroy the screen, and small helpers read the current page and fragment views. Answers arrive
 * on other threads, so every assertion that depends on one goes through await. await sleeps and
 * drains the main looper until its condition holds. tearDown restores the default locale because
 * the language test changes it.
 */
package com.fendaza.marvin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.vellaza.stub.StubApiServer.KNOWN_MOBILE;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fendaza.marvin.R;
import com.fendaza.marvin.onboarding.MobileNumberFragment;
import com.fendaza.marvin.onboarding.OtpFragment;
import com.fendaza.marvin.service.HttpService;
import com.vellaza.baselib.ApiClient;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.language.model.Language;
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

import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

  /**
   * Built on the Robolectric application, so it reads and writes the same stored session the
   * screens under test use.
   */
  private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
  /**
   * Set by start; null when a test never starts a screen or has already destroyed it itself, which
   * tearDown checks before destroying.
   */
  private ActivityController<OnBoardingActivity> controller;
  private StubApiServer server;

  @Before
  public void setUp() {
    server = StubApiServer.start();
    // Must run before any screen is built so every request the test causes reaches this server.
    ApiClient.setBaseUrl(server.url());
  }

  @After
  public void tearDown() {
    // A destroyed screen leaves EventBus.
    if (controller != null) controller.pause().stop().destroy();
    server.stop();
    // The language test changes the default locale; resetting it keeps later tests from starting
    // in that language.
    Locale.setDefault(Locale.US);
  }

  /** Lets the stub server answer and the main looper deliver, without moving the clock. */
  public static void await(BooleanSupplier done) throws InterruptedException {
    // At most 500 rounds of 20 ms, roughly ten seconds of wall time, in which the stub's threads
    // can answer and idle() runs whatever the answers posted.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Checked once more after the loop, so a timeout fails the test instead of passing silently.
    assertTrue(done.getAsBoolean());
  }

  private OnBoardingActivity start(Intent intent) {
    // setup() runs create, start, resume and makes the window visible, so views and the first
    // pages exist on return; a null intent starts the screen plainly.
    controller = Robolectric.buildActivity(OnBoardingActivity.class, intent).setup();
    return controller.get();
  }

  private static int page(OnBoardingActivity activity) {
    // The tests treat index 1 as the mobile-number page, 2 as the OTP page and 3 as the page
    // reached after a correct code.
    return ((ViewPager) activity.findViewById(R.id.viewPagerOnboarding)).getCurrentItem();
  }

  private static TextView text(OnBoardingActivity activity, Class<? extends Fragment> page, int id) {
    return (TextView) view(activity, page, id);
  }

  private static View view(OnBoardingActivity activity, Class<? extends Fragment> page, int id) {
    // Takes the first attached fragment of that class; the ViewPager may not have created the page
    // yet, in which case the AssertionError names the missing class.
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (page.isInstance(fragment)) return fragment.getView().findViewById(id);
    }
    throw new AssertionError(page.getSimpleName() + " is not attached");
  }

  private static Intent nextActivity() {
    // Pops the next recorded start, so each call consumes one intent, and a second call with no
    // new start returns null.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  private OnBoardingActivity submitNumber(String number) {
    // Stores language index "0" as already chosen before the screen starts, as a language pick
    // would, so the mobile-number page is shown and can be typed into.
    session.saveSelectedLanguage(true, "0");
    return type(start(null), number);
  }

  private static OnBoardingActivity type(OnBoardingActivity activity, String number) {
    // Validation and any network request happen on the click of the page's next arrow, not on
    // setText.
    text(activity, MobileNumberFragment.class, R.id.edtMobileNumber).setText(number);
    view(activity, MobileNumberFragment.class, R.id.imgNext).performClick();
    return activity;
  }

  @Test
  public void languagePickIsStoredAppliedAndRestartsIntoTheMobileNumberPage() throws Exception {
    OnBoardingActivity activity = start(null);
    assertEquals("Marvin", ((TextView) activity.findViewById(R.id.txtCompanyName)).getText().toString());
    assertEquals(View.GONE, activity.findViewById(R.id.llLanguageButton).getVisibility());
    RecyclerView list = activity.findViewById(R.id.recyclerLanguage);
    // One row per Language constant.
    assertEquals(Language.values().length, list.getAdapter().getItemCount());
    // Picking row 1 should store index "1", switch the default locale to that language and start
    // this activity again.
    list.findViewHolderForAdapterPosition(1).itemView.performClick();

    assertTrue(session.isLanguageSelected());
    assertEquals("1", session.getSelectedLanguage());
    assertEquals(Language.values()[1].getLocale(), Locale.getDefault().getLanguage());
    Intent restart = nextActivity();
    assertEquals(OnBoardingActivity.class.getName(), restart.getComponent().getClassName());
    // The restart is only recorded, not run, so the old screen is destroyed by hand before the
    // restart intent builds a new one.
    controller.pause().stop().destroy();
    // Started from the restart intent, the screen opens directly on page 1.
    assertEquals(1, page(start(restart)));
  }

  @Test
  public void mobileNumberErrorsRefusalAndLogin() throws Exception {
    // An empty number shows the error at once, and "123" is too short, so it gets the validity
    // message without any request.
    OnBoardingActivity activity = submitNumber("");
    TextView error = text(activity, MobileNumberFragment.class, R.id.txtError);
    assertEquals(View.VISIBLE, error.getVisibility());
    type(activity, "123");
    assertEquals("Please enter a valid mobile number", error.getText().toString());

    // A well-formed number the stub does not know is refused, and the request-access row appears
    // once the answer arrives.
    type(activity, "9123456780");
    View requestAccess = view(activity, MobileNumberFragment.class, R.id.llRequestAccess);
    await(() -> requestAccess.getVisibility() == View.VISIBLE);
    assertEquals(activity.getString(R.string.unauthorise_access_on_this_number), error.getText().toString());
    view(activity, MobileNumberFragment.class, R.id.txtRequestAccess).performClick();
    assertEquals(RequestAccessActivity.class.getName(), nextActivity().getComponent().getClassName());

    // The stub recognises this number; after its answer the OTP page shows the number in read-only
    // form, equal to KNOWN_MOBILE.
    type(activity, "9876543210");
    await(() -> page(activity) == 2);
    assertEquals(KNOWN_MOBILE, text(activity, OtpFragment.class, R.id.edtUneditableMobile).getText().toString());
  }

  private void sendCode(OnBoardingActivity activity, String code) {
    // The four one-digit boxes in order; a shorter code leaves the trailing boxes empty, e.g.
    // "123" fills three boxes and clears the fourth.
    int[] boxes = {R.id.edtInput1, R.id.edtInput2, R.id.edtInput3, R.id.edtInput4};
    for (int i = 0; i < 4; i++) {
      text(activity, OtpFragment.class, boxes[i]).setText(i < code.length() ? code.substring(i, i + 1) : "");
    }
    view(activity, OtpFragment.class, R.id.imgNext).performClick();
    // Verification goes through HttpService as a started intent, which Robolectric only records,
    // so the test runs it by hand. When local validation stops the click, no start is recorded and
    // nothing runs.
    Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    if (service != null) Robolectric.buildIntentService(HttpService.class, service).create().handleIntent();
  }

  @Test
  public void otpBoxesWrongExpiredResendAndTheRightCode() throws Exception {
    OnBoardingActivity activity = submitNumber("9876543210");
    await(() -> page(activity) == 2);
    View progress = view(activity, OtpFragment.class, R.id.otpProgressBar);
    await(() -> progress.getVisibility() == View.GONE);
    // One typed digit moves focus to the next box.
    text(activity, OtpFragment.class, R.id.edtInput1).setText("1");
    assertTrue(view(activity, OtpFragment.class, R.id.edtInput2).hasFocus());

    // Three digits are refused locally with a toast, before any service is started.
    sendCode(activity, "123");
    assertEquals("Please enter valid OTP", ShadowToast.getTextOfLatestToast());
    String code = server.lastOtp(KNOWN_MOBILE);
    // Sends a four-digit code sure to differ from the issued one: "4321" if the stub issued
    // "1234", otherwise "1234".
    sendCode(activity, code.equals("1234") ? "4321" : "1234");
    await(() -> "Wrong OTP, Please enter again".equals(ShadowToast.getTextOfLatestToast()));
    // Once the stub marks the code expired, even the right code gets the expiry message.
    server.expireOtp(KNOWN_MOBILE);
    sendCode(activity, code);
    await(() -> "Code expired, request again".equals(ShadowToast.getTextOfLatestToast()));

    // Resend shows the progress bar at once; after the stub answers with a toast, a new code is
    // read back as fresh.
    view(activity, OtpFragment.class, R.id.txtResendOtp).performClick();
    assertEquals(View.VISIBLE, progress.getVisibility());
    await(() -> "Requested OTP again".equals(ShadowToast.getTextOfLatestToast()));
    String fresh = server.lastOtp(KNOWN_MOBILE);
    // The session stays logged out until the fresh code is accepted. After that it holds the
    // stub's token and name for this number.
    assertFalse(session.isLoggedIn());
    sendCode(activity, fresh);
    await(() -> page(activity) == 3);
    assertEquals(server.tokenOf(KNOWN_MOBILE), session.getAuthToken());
    assertEquals(StubApiServer.KNOWN_NAME, session.getName());
    // For a four-digit code, substring(3) is the last digit, still in the fourth box after login.
    assertEquals(fresh.substring(3), text(activity, OtpFragment.class, R.id.edtInput4).getText().toString());
    // This known user is sent on to the profile screen after login.
    assertEquals(ProfileActivity.class.getName(), nextActivity().getComponent().getClassName());

    // A resend whose failure arrives after the screen is gone still shows the offline toast.
    server.stop();
    // The resend fails against the stopped server. The screen is destroyed before that failure
    // arrives, and controller is cleared so tearDown does not destroy the screen a second time.
    view(activity, OtpFragment.class, R.id.txtResendOtp).performClick();
    controller.pause().stop().destroy();
    controller = null;
    await(() -> activity.getString(R.string.no_internet).equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void aLoggedInUserSkipsOnboarding() {
    // A stored login makes the screen start MainActivity and finish before any onboarding step is
    // used.
    session.saveLogin("token", KNOWN_MOBILE, "Asha");
    OnBoardingActivity activity = start(null);
    assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }
}
