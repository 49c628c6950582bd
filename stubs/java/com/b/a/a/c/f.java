package com.b.a.a.c;

import android.view.View;
import android.view.ViewGroup;

import com.b.a.a.b.c_2;
import com.b.a.a.e.j;
import com.b.a.a.f.p;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the JSON layout renderer (com.b.a.a, served by no registry here).
 *
 * A parser built around another: its own handlers come first, the wrapped parser's answer for
 * the rest, and it creates the wrapped parser's view unless it creates its own.
 */
public class f<V extends View> extends d_2<V> {
  private final d_2<V> wrapped;

  public f(d_2<V> wrapped) {
    this.wrapped = wrapped;
  }

  @Override
  public p b(ViewGroup parent, JsonObject layout, JsonObject data, j styles, int index) {
    return wrapped.b(parent, layout, data, styles, index);
  }

  @Override
  public boolean handle(c_2 builder, String attribute, JsonElement value, V view) {
    return super.handle(builder, attribute, value, view)
        || wrapped.handle(builder, attribute, value, view);
  }
}
