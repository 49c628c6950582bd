/*
 * Drawer item for the MaterialDrawer library that, after the library binds its row, replaces the
 * row background with a highlight tint derived from the app's primary colour. On Lollipop and
 * later it tints the background layer of a ripple layer drawable; on older versions it applies the
 * same highlight colour as a flat background.
 */
package com.vellaza.baselib.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import com.vellaza.baselib.R;
import com.vellaza.baselib.util.ColorUtils;
import com.mikepenz.materialdrawer.model.AbstractBadgeableDrawerItem;

import java.util.List;

public class RippleDrawerItem extends AbstractBadgeableDrawerItem<RippleDrawerItem> {
  // used below API 21 instead of the ripple background
  private com.mikepenz.materialdrawer.holder.ColorHolder fallbackStyler;

  @Override
  public void bindView(AbstractBadgeableDrawerItem.ViewHolder holder, List payloads) {
    // Runs after the superclass binds, so the background set here overrides the one the library
    // applied.
    super.bindView(holder, payloads);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // The cast requires a layer-list root, and a layer with id background must exist or the
      // colour filter call throws NullPointerException.
      LayerDrawable rippleDrawable = (LayerDrawable) holder.itemView.getContext().getResources().getDrawable(
          R.drawable.drawer_item_ripple_background);
      Drawable background = rippleDrawable.findDrawableByLayerId(R.id.background);

      int primaryColor = holder.itemView.getContext().getResources().getColor(R.color.primary_color_one);
      int highlightColor = ColorUtils.getHighlightColor(primaryColor);
      // SRC_IN keeps the layer's shape but paints all of it in the highlight colour.
      background.setColorFilter(highlightColor, PorterDuff.Mode.SRC_IN);

      holder.itemView.setBackground(rippleDrawable);

    } else {
      // The same highlight colour, as a plain background.
      fallbackStyler = com.mikepenz.materialdrawer.holder.ColorHolder.fromColor(ColorUtils.getHighlightColor(
          holder.itemView.getContext().getResources().getColor(R.color.primary_color_one)));
      fallbackStyler.applyToBackground(holder.itemView);
    }

  }
}
