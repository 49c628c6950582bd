package com.b.a.a.d;

import android.view.View;

import com.b.a.a.b.c_2;
import com.google.gson.JsonElement;

/**
 * Part of the stand-in for the JSON layout renderer (com.b.a.a, served by no registry here).
 *
 * Applies one attribute's value to a view.
 */
public abstract class a_2<V extends View> {

  public abstract void a(String attribute, JsonElement value, V view);

  /**
   * How the builder applies the attribute; processors that need the builder (its image loader or
   * callback) override this.
   */
  public void handle(c_2 builder, String attribute, JsonElement value, V view) {
    a(attribute, value, view);
  }
}
