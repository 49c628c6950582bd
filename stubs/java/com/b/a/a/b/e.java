package com.b.a.a.b;

import com.b.a.a.c.StandardParsers;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the stand-in for the JSON layout renderer (com.b.a.a, served by no registry here).
 *
 * Makes builders that know the standard view types and the given named layouts.
 */
public class e {

  public a_2 a(Map<String, JsonObject> layouts) {
    a_2 builder = new a_2();
    builder.a(layouts);
    StandardParsers.register(builder);
    return builder;
  }
}
