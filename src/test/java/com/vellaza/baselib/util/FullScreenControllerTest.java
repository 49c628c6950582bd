/*
 * Checks that FullScreenController hides the title and control views it was given and sets the
 * fullscreen system UI flag on the window's decor view. It then checks that showChrome makes the
 * views visible again and leaves only the layout-stable flag.
 */
package com.vellaza.baselib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.vellaza.baselib.activity.NotFoundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullScreenControllerTest {

  @Test
  public void hidesAndShowsTheGivenViews() {
    NotFoundActivity activity = Robolectric.buildActivity(NotFoundActivity.class).setup().get();
    View title = new View(activity);
    View controls = new View(activity);
    View decor = activity.getWindow().getDecorView();
    FullScreenController controller = new FullScreenController(activity, title, controls);

    controller.hideChrome();
    assertEquals(View.GONE, title.getVisibility());
    assertEquals(View.GONE, controls.getVisibility());
    // Only the fullscreen bit is tested here, so other flags may be set along with it.
    assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

    controller.showChrome();
    assertEquals(View.VISIBLE, title.getVisibility());
    assertEquals(View.VISIBLE, controls.getVisibility());
    // Exact equality: showChrome must clear every other flag, not just the fullscreen one.
    assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility());
  }
}
