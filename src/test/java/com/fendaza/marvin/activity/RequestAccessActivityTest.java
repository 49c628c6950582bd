/*
 * Checks the request-access form's validation and its submission to the stub server, reusing
 * OnBoardingActivityTest.await to wait for answers. fill types both fields and presses the button,
 * and text returns a message only while its view is visible. A second screen sending the same
 * number shows that the stub remembers earlier requests and answers differently.
 */
package com.fendaza.marvin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.fendaza.marvin.activity.OnBoardingActivityTest.await;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fendaza.marvin.R;
import com.vellaza.baselib.ApiClient;
import com.vellaza.stub.StubApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class RequestAccessActivityTest {

  private StubApiServer server;

  @Before
  public void setUp() {
    server = StubApiServer.start();
    ApiClient.setBaseUrl(server.url());
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private static String text(RequestAccessActivity activity, int id) {
    TextView view = activity.findViewById(id);
    // Returning null for a hidden view lets assertions tell a hidden message from a visible one.
    return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
  }

  private static void fill(RequestAccessActivity activity, String number, String email) {
    ((TextView) activity.findViewById(R.id.edtMobileNumber)).setText(number);
    ((TextView) activity.findViewById(R.id.edtRequestEmail)).setText(email);
    // The click runs both validations and sends the request only when both pass.
    activity.findViewById(R.id.btnRequesAccess).performClick();
  }

  @Test
  public void validatesSendsAndKnowsARepeatedRequest() throws Exception {
    RequestAccessActivity activity = Robolectric.buildActivity(RequestAccessActivity.class).setup().get();
    fill(activity, "", "");
    assertEquals("Please enter your mobile number", text(activity, R.id.txtInvalidNumber));
    assertEquals("Please enter your email", text(activity, R.id.txtInvalidEmail));
    fill(activity, "123", "ravi@");
    assertEquals("Number is invalid", text(activity, R.id.txtInvalidNumber));
    assertEquals("Email is invalid", text(activity, R.id.txtInvalidEmail));
    // A valid number with a bad email sends nothing.
    fill(activity, "9123456780", "ravi@");
    // There is no condition to await when nothing should happen, so it sleeps 200 ms and drains
    // the looper once, giving a stray request time to surface.
    Thread.sleep(200);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Email is invalid", text(activity, R.id.txtInvalidEmail));
    assertEquals(View.GONE, activity.findViewById(R.id.llErrorLayout).getVisibility());
    // The stub recorded no request for the valid number with the bad email.
    assertTrue(server.accessRequests().isEmpty());

    fill(activity, "9123456780", "ravi@example.com");
    // The response layout turning visible signals the answer, and the form's scroll view is hidden
    // in its place.
    await(() -> activity.findViewById(R.id.llErrorLayout).getVisibility() == View.VISIBLE);
    assertEquals("Your request has been sent", text(activity, R.id.txtResponseMessage));
    assertEquals(View.GONE, activity.findViewById(R.id.requestAccessScrollview).getVisibility());
    // The stub stored the typed ten digits with "+91" in front.
    assertEquals("+919123456780", server.accessRequests().get(0).get("mobile_number").getAsString());

    // A new screen sending the same number and email gets the repeated-request message instead.
    RequestAccessActivity again = Robolectric.buildActivity(RequestAccessActivity.class).setup().get();
    fill(again, "9123456780", "ravi@example.com");
    await(() -> again.findViewById(R.id.llErrorLayout).getVisibility() == View.VISIBLE);
    assertEquals("You have requested access already", text(again, R.id.txtResponseMessage));
  }
}
