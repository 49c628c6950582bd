package com.b.a.a.d;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;

import com.google.gson.JsonElement;

/**
 * Part of the stand-in for the JSON layout renderer (com.b.a.a, served by no registry here).
 *
 * A colour attribute: "#RRGGBB", "#AARRGGBB" or "@color/name" (a stateful colour list goes to
 * the second method). A value that is no colour is left out.
 */
public abstract class b_2<V extends View> extends a_2<V> {

  public abstract void a(V view, int color);

  public abstract void a(V view, ColorStateList colors);

  @Override
  public void a(String attribute, JsonElement value, V view) {
    String text = value.getAsString();
    if (text.startsWith("@color/")) {
      Resources res = view.getResources();
      int id = res.getIdentifier(text.substring(7), "color", view.getContext().getPackageName());
      if (id != 0) {
        ColorStateList colors = res.getColorStateList(id, view.getContext().getTheme());
        if (colors.isStateful()) {
          a(view, colors);
        } else {
          a(view, colors.getDefaultColor());
        }
      }
      return;
    }
    try {
      a(view, Color.parseColor(text));
    } catch (IllegalArgumentException e) {
      // not a colour: the view keeps what it has
    }
  }
}
