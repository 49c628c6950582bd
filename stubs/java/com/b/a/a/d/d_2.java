package com.b.a.a.d;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.b.a.a.b.c_2;
import com.b.a.a.e.b_2;
import com.b.a.a.f.p;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the JSON layout renderer (com.b.a.a, served by no registry here).
 *
 * A drawable attribute: a colour, "@drawable/name", or an http(s) URL that the builder's image
 * loader fetches (with the view's layout node, so the loader can read its other attributes).
 */
public abstract class d_2<V extends View> extends a_2<V> {

  public abstract void a(V view, android.graphics.drawable.Drawable drawable);

  @Override
  public void a(String attribute, JsonElement value, V view) {
    String text = value.getAsString();
    if (text.startsWith("@drawable/")) {
      int id = view.getResources().getIdentifier(text.substring(10), "drawable",
          view.getContext().getPackageName());
      if (id != 0) {
        a(view, view.getContext().getDrawable(id));
      }
      return;
    }
    try {
      a(view, new ColorDrawable(Color.parseColor(text)));
    } catch (IllegalArgumentException e) {
      // neither a colour nor a drawable: the view keeps what it has
    }
  }

  @Override
  public void handle(c_2 builder, String attribute, JsonElement value, final V view) {
    String text = value.getAsString();
    if (!text.startsWith("http://") && !text.startsWith("https://")) {
      a(attribute, value, view);
      return;
    }
    b_2 loader = builder.getBitmapLoader();
    if (loader == null) {
      return;
    }
    JsonObject layout = new JsonObject();
    if (view instanceof p && ((p) view).getViewManager() != null) {
      layout = ((p) view).getViewManager().b();
    }
    loader.a(text, bitmap -> a(view, new BitmapDrawable(view.getResources(), bitmap)), view, layout);
  }
}
