package com.b.a.a.b;

import android.view.View;

import com.b.a.a.b_2;
import com.b.a.a.e.j;
import com.b.a.a.f.p;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the JSON layout renderer (com.b.a.a, served by no registry here).
 *
 * What the builder hands to the app: unknown view types, events, unknown attributes.
 */
public interface d_2 {
  /**
   * A view for a type that no parser or layout knows, or null to leave the node out.
   */
  p a(String type, View parent, JsonObject layout, JsonObject data, int index, j styles);

  /**
   * An event of view (for a click: its "onClick" value).
   */
  View a(p view, JsonElement value, b_2 event);

  /**
   * An attribute that the view's parser has no handler for.
   */
  void a(String attribute, JsonElement value, p view);

  /**
   * A view that the first method provided has been built into parent.
   */
  void a(p view, View parent, String type, int index);
}
