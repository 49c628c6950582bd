/*
 * Shows that a code delivered by the SMS Retriever broadcast is verified the same way as a typed
 * one. The test adds a returning user to the stub and reaches the OTP page of OnBoardingActivity.
 * It then sends two SMS_RETRIEVED_ACTION broadcasts. The first carries a message without the code
 * and must leave the page where it is. The second carries the last SMS the stub sent and must
 * start HttpService with the issued code. Robolectric only records started services, so each is
 * run by hand through buildIntentService before the login and the next screen are checked.
 */
package com.fendaza.marvin.receiver;

import static com.fendaza.marvin.activity.OnBoardingActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fendaza.marvin.R;
import com.fendaza.marvin.activity.MainActivity;
import com.fendaza.marvin.activity.OnBoardingActivity;
import com.fendaza.marvin.service.HttpService;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.vellaza.baselib.ApiClient;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.stub.StubApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

  /**
   * Started at construction; JUnit builds a new instance per test, so each test gets its own
   * server, stopped in tearDown.
   */
  private final StubApiServer server = StubApiServer.start();
  private ActivityController<OnBoardingActivity> controller;

  @After
  public void tearDown() {
    if (controller != null) controller.pause().stop().destroy();
    server.stop();
  }

  @Test
  public void aRetrievedSmsVerifiesItsCodeAsATypedOneDoes() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ApiClient.setBaseUrl(server.url());
    // Adds a second user to the stub and sets is_first_time false on the returned record.
    server.addUser("+919123456780", "Ravi Kumar").addProperty("is_first_time", false);
    SessionManager session = new SessionManager(app);
    // With a language stored as chosen, the screen opens on the mobile-number page.
    session.saveSelectedLanguage(true, "0");
    controller = Robolectric.buildActivity(OnBoardingActivity.class).setup();
    OnBoardingActivity activity = controller.get();
    ViewPager pager = activity.findViewById(R.id.viewPagerOnboarding);
    ((TextView) activity.findViewById(R.id.edtMobileNumber)).setText("9123456780");
    // Submitting the number makes the stub issue a code and send its SMS.
    activity.findViewById(R.id.imgNext).performClick();
    await(() -> pager.getCurrentItem() == 2);

    // A message without the code's phrase is handed on without a code, and ignored.
    app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
        .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
        .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your parcel is on its way"));
    // peek leaves the intent queued, so the next line can take it.
    await(() -> shadowOf(app).peekNextStartedService() != null);
    Robolectric.buildIntentService(HttpService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
    // The service run for the message without a code leaves the pager on the OTP page.
    assertEquals(2, pager.getCurrentItem());

    // The SMS bodies the stub sent to that number; the last one carries the current code.
    List<String> sms = server.smsSentTo("+919123456780");
    String code = server.lastOtp("+919123456780");
    app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
        .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
        .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms.get(sms.size() - 1)));
    await(() -> shadowOf(app).peekNextStartedService() != null);
    Intent service = shadowOf(app).getNextStartedService();
    // The receiver passes the code it found as the "otp" extra, equal to the one the stub issued.
    assertEquals(code, service.getStringExtra("otp"));
    Robolectric.buildIntentService(HttpService.class, service).create().handleIntent();

    await(() -> pager.getCurrentItem() == 3);
    assertEquals(server.tokenOf("+919123456780"), session.getAuthToken());
    // This user's profile is complete: on to the home screen.
    assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }
}
