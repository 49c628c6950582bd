/*
 * Tests the profile update dialog in two hosts, against the stub server. MainActivity opens it
 * over the home screen, and a bare AppCompatActivity shows it directly. The first test pads the
 * stub profile with optional rows so the form scrolls, then submits with the mandatory Role row
 * empty. It expects the form to scroll to that row and nothing to be saved, then picks a role and
 * checks the stored value and that the dialog closes. A load failure, from a 401 or from no
 * server, must show the error layout. tearDown destroys whichever controller the test built last.
 */
package com.fendaza.marvin.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.fendaza.marvin.activity.ProfileActivityTest.await;
import static com.fendaza.marvin.activity.ProfileActivityTest.click;
import static com.fendaza.marvin.activity.ProfileActivityTest.idle;
import static com.fendaza.marvin.activity.ProfileActivityTest.value;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.marvin.R;
import com.fendaza.marvin.activity.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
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

@RunWith(RobolectricTestRunner.class)
public class ProfileUpdateDialogTest {

  private static final String MOBILE = StubApiServer.KNOWN_MOBILE;
  private StubApiServer server;
  /**
   * The wildcard lets one field hold either the MainActivity controller or the plain
   * AppCompatActivity one.
   */
  private ActivityController<? extends AppCompatActivity> controller;

  @Before
  public void setUp() {
    server = StubApiServer.start();
    ApiClient.setBaseUrl(server.url());
    // Logs in with the stub's own token for its known user, so the first fetch succeeds.
    new SessionManager(RuntimeEnvironment.getApplication()).saveLogin(server.tokenOf(MOBILE), MOBILE, StubApiServer.KNOWN_NAME);
  }

  @After
  public void tearDown() {
    // Every test assigns controller, so no null check is made here.
    controller.pause().stop().destroy();
    server.stop();
  }

  @Test
  public void dialogOverHomeBlocksMissingRoleThenSavesAndCloses() throws Exception {
    // Enough optional rows below Role that the form scrolls.
    JsonArray fields = server.profile(MOBILE).getAsJsonArray("custom_fields");
    // Twelve rows, ids 5 to 16; the wait below expects 16 rows in all.
    for (int id = 5; id < 17; id++) {
      // Gson's lenient parser accepts the unquoted keys and values.
      fields.add(JsonParser.parseString("{id: " + id + ", name: Note, type: input, is_editable: true, is_mandatory: false}"));
    }
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity home = (MainActivity) controller.get();
    // MainActivity shows the dialog itself for this logged-in user, under this tag.
    await(() -> home.getSupportFragmentManager().findFragmentByTag("profileUpdateDailog") != null);
    DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("profileUpdateDailog");
    View form = dialog.getView();
    RecyclerView rows = form.findViewById(R.id.recycler_profile);
    // Waits until every row is laid out, so getChildAt(2) below is the Role row.
    await(() -> rows.getAdapter() != null && rows.getChildCount() == 16);
    assertEquals(StubApiServer.KNOWN_NAME, ((EditText) form.findViewById(R.id.edtInputProfile)).getText().toString());

    click(form.findViewById(R.id.btnReportSubmit));
    await(() -> rows.getChildAt(2).findViewById(R.id.txtRowError).getVisibility() == View.VISIBLE);
    // Expected scroll is the list's top inside the form plus the Role row's top, less 150 px. For
    // example, a list at 400 and a row at 200 give 450. It must be positive for the check to prove
    // the form scrolled.
    int expected = (int) (rows.getY() + rows.getChildAt(2).getY() - 150);
    assertTrue(expected > 0);
    assertEquals(expected, ((NestedScrollView) form.findViewById(R.id.nestedScrollProfile)).getScrollY());
    // The blocked submit saved nothing for Role.
    assertNull(value(server, 2));
    assertTrue(dialog.getDialog().isShowing());

    ((Spinner) rows.getChildAt(2).findViewById(R.id.spnRowValue)).setSelection(3);
    // Lets the spinner's selection callback run before submitting.
    idle();
    click(form.findViewById(R.id.btnReportSubmit));
    // Either the dialog was released or it is no longer showing.
    await(() -> dialog.getDialog() == null || !dialog.getDialog().isShowing());
    assertEquals("Engineering", value(server, 2));
    // The success toast uses the success_otp string.
    assertEquals(home.getString(R.string.success_otp), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void loadFailureShowsTheErrorState() throws Exception {
    // An error status (an expired session: 401), then no server at all.
    new SessionManager(RuntimeEnvironment.getApplication()).saveLogin("expired", MOBILE, StubApiServer.KNOWN_NAME);
    // The first load fails with a token the stub rejects.
    assertErrorState();
    // The first host is destroyed before assertErrorState builds the second.
    controller.pause().stop().destroy();
    // Nothing listens on port 1 of the loopback address, so the second load fails at connect.
    ApiClient.setBaseUrl("http://127.0.0.1:1/");
    assertErrorState();
  }

  private void assertErrorState() throws Exception {
    // A bare AppCompatActivity hosts the dialog with none of MainActivity's own logic.
    controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
    ProfileUpdateDialog dialog = new ProfileUpdateDialog();
    dialog.show(controller.get().getSupportFragmentManager(), "profileUpdateDailog");
    // Waits for the view to exist and its error layout to show, since the load ends on another
    // thread.
    await(() -> dialog.getView() != null
        && dialog.getView().findViewById(R.id.llErrorLayout).getVisibility() == View.VISIBLE);
    View form = dialog.getView();
    // In the error state the form and the all-forms button are hidden.
    assertEquals(View.GONE, form.findViewById(R.id.rlMainLayout).getVisibility());
    assertEquals(View.GONE, form.findViewById(R.id.btnAllForms).getVisibility());
    assertEquals(dialog.getString(R.string.oops_something_went_wrong),
        ((TextView) form.findViewById(R.id.txtResponseMessage)).getText().toString());
  }
}
