package com.b.a.a.b;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the stand-in for the JSON layout renderer (com.b.a.a, served by no registry here).
 *
 * A builder that also knows named layouts: a node whose type names one is built from it, with
 * the node's own attributes on top.
 */
public class a_2 extends c_2 {
  private Map<String, JsonObject> layouts;

  public void a(Map<String, JsonObject> layouts) {
    this.layouts = layouts;
  }

  @Override
  protected JsonObject getLayout(String type) {
    return layouts == null ? null : layouts.get(type);
  }
}
