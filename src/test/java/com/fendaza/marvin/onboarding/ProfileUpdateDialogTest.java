package com.fendaza.marvin.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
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
public class ProfileUpdateDialogTest {

  private static final String MOBILE = StubApiServer.KNOWN_MOBILE;
  private final Application app = RuntimeEnvironment.getApplication();
  private StubApiServer server;
  private ActivityController<? extends AppCompatActivity> controller;

  @Before
  public void setUp() {
    server = StubApiServer.start();
    ApiClient.setBaseUrl(server.url());
    new SessionManager(app).saveLogin(server.tokenOf(MOBILE), MOBILE, StubApiServer.KNOWN_NAME);
  }

  @After
  public void tearDown() {
    controller.pause().stop().destroy();
    server.stop();
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
    assertTrue(done.getAsBoolean());
  }

  private String roleValue() {
    for (JsonElement field : server.profile(MOBILE).getAsJsonArray("custom_fields")) {
      if (field.getAsJsonObject().get("id").getAsInt() == 3) {
        JsonElement value = field.getAsJsonObject().get("value");
        return value == null ? null : value.getAsString();
      }
    }
    return null;
  }

  @Test
  public void incompleteProfileOpensDialogOverHomeThatBlocksMissingRoleThenSavesAndCloses() throws Exception {
    // Enough optional rows below Role that the form scrolls.
    JsonArray fields = server.profile(MOBILE).getAsJsonArray("custom_fields");
    for (int id = 5; id < 17; id++) {
      JsonObject extra = new JsonObject();
      extra.addProperty("id", id);
      extra.addProperty("name", "Note " + id);
      extra.addProperty("type", "input");
      extra.addProperty("is_editable", true);
      extra.addProperty("is_mandatory", false);
      fields.add(extra);
    }
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity home = (MainActivity) controller.get();
    await(() -> home.getSupportFragmentManager().findFragmentByTag("profileUpdateDailog") != null);
    DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("profileUpdateDailog");
    View form = dialog.getView();
    RecyclerView rows = form.findViewById(R.id.recycler_profile);
    await(() -> rows.getAdapter() != null && rows.getChildCount() == 16);
    assertEquals(StubApiServer.KNOWN_NAME, ((EditText) form.findViewById(R.id.edtInputProfile)).getText().toString());

    form.findViewById(R.id.btnReportSubmit).performClick();
    await(() -> rows.getChildAt(2).findViewById(R.id.txtRowError).getVisibility() == View.VISIBLE);
    int expected = (int) (rows.getY() + rows.getChildAt(2).getY() - 150);
    assertTrue(expected > 0);
    assertEquals(expected, ((NestedScrollView) form.findViewById(R.id.nestedScrollProfile)).getScrollY());
    assertNull(roleValue());
    assertTrue(dialog.getDialog().isShowing());

    ((Spinner) rows.getChildAt(2).findViewById(R.id.spnRowValue)).setSelection(3);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    form.findViewById(R.id.btnReportSubmit).performClick();
    await(() -> dialog.getDialog() == null || !dialog.getDialog().isShowing());
    assertEquals("Engineering", roleValue());
    assertEquals("Pune", server.profile(MOBILE).getAsJsonArray("custom_fields").get(0).getAsJsonObject().get("value").getAsString());
    assertEquals(app.getString(R.string.success_otp), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void loadFailureShowsTheErrorState() throws Exception {
    ApiClient.setBaseUrl("http://127.0.0.1:1/");
    controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
    ProfileUpdateDialog dialog = new ProfileUpdateDialog();
    dialog.show(controller.get().getSupportFragmentManager(), "profileUpdateDailog");
    await(() -> dialog.getView() != null
        && dialog.getView().findViewById(R.id.llErrorLayout).getVisibility() == View.VISIBLE);
    View form = dialog.getView();
    assertEquals(View.GONE, form.findViewById(R.id.rlMainLayout).getVisibility());
    assertEquals(View.GONE, form.findViewById(R.id.btnAllForms).getVisibility());
    assertEquals(app.getString(R.string.oops_something_went_wrong),
        ((TextView) form.findViewById(R.id.txtResponseMessage)).getText().toString());
  }
}
