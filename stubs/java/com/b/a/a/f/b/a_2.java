package com.b.a.a.f.b;

import com.b.a.a.b.c_2;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the JSON layout renderer (com.b.a.a, served by no registry here).
 *
 * The view manager of one built view: its layout node and the builder that gave the ids.
 */
public class a_2 {
  private final c_2 builder;
  private final JsonObject layout;

  public a_2(c_2 builder, JsonObject layout) {
    this.builder = builder;
    this.layout = layout;
  }

  /**
   * The view id that the layout's "id" value name was given (the same for every view of one
   * builder).
   */
  public int a(String name) {
    return builder.getUniqueViewId(name);
  }

  /**
   * The layout node the view was built from.
   */
  public JsonObject b() {
    return layout;
  }
}
