/*
 * Lays out the drawer list of NotFoundActivity at a fixed 600 by 1200 size. It checks that the
 * list has three rows, that the first is labelled Home, and that the row's background is a ripple
 * whose layer with id background has a color filter set.
 */
package com.vellaza.baselib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.R;
import com.vellaza.baselib.activity.NotFoundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RippleDrawerItemTest {

  @Test
  public void drawerItemsBindWithRippleBackground() {
    NotFoundActivity activity = Robolectric.buildActivity(NotFoundActivity.class).setup().get();
    RecyclerView drawerList = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
    // A RecyclerView creates no child rows until it is measured and laid out; the exact 600 by
    // 1200 size gives room for all three rows.
    drawerList.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
    drawerList.layout(0, 0, 600, 1200);

    assertEquals(3, drawerList.getChildCount());
    View home = drawerList.getChildAt(0);
    TextView name = home.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name);
    assertEquals("Home", name.getText().toString());
    assertTrue(home.getBackground() instanceof RippleDrawable);
    // RippleDrawable extends LayerDrawable, so the cast holds, and the layer is found by its id. A
    // non-null filter means a color was applied to that layer.
    assertNotNull(((LayerDrawable) home.getBackground()).findDrawableByLayerId(R.id.background).getColorFilter());
  }
}
