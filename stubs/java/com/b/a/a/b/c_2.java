package com.b.a.a.b;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.b.a.a.e.j;
import com.b.a.a.f.p;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the JSON layout renderer (com.b.a.a, served by no registry here).
 *
 * Builds view trees from JSON layouts: each node's "type" picks the registered parser, which
 * creates the view; the builder adds it to its parent, applies its attributes (after those of
 * its "style") through the parser's handlers and builds its "children". A string value "$a.b"
 * reads that path in the data. Ids, clicks and image loads go through this builder.
 */
public class c_2 {
  private static final String TAG = "LayoutBuilder";
  private final Map<String, com.b.a.a.c.d_2> handlers = new HashMap<>();
  private final Map<String, Integer> ids = new HashMap<>();
  private d_2 listener;
  private com.b.a.a.e.b_2 bitmapLoader;

  /**
   * Registers the parser of a view type.
   */
  public void a(String type, com.b.a.a.c.d_2 handler) {
    handlers.put(type, handler);
  }

  /**
   * The parser registered for a view type, or null.
   */
  public com.b.a.a.c.d_2 a(String type) {
    return handlers.get(type);
  }

  public void a(d_2 listener) {
    this.listener = listener;
  }

  public d_2 getListener() {
    return listener;
  }

  public void a(com.b.a.a.e.b_2 bitmapLoader) {
    this.bitmapLoader = bitmapLoader;
  }

  public com.b.a.a.e.b_2 getBitmapLoader() {
    return bitmapLoader;
  }

  /**
   * The view id for a layout's "id" name: one per name for the life of this builder.
   */
  public int getUniqueViewId(String name) {
    Integer id = ids.get(name);
    if (id == null) {
      id = View.generateViewId();
      ids.put(name, id);
    }
    return id;
  }

  /**
   * Builds layout for parent (which the caller adds the view to); null when no parser, layout or
   * callback knows the root's type.
   */
  public p a(ViewGroup parent, JsonObject layout, JsonObject data, int index, j styles) {
    return build(parent, layout, data, index, styles, false);
  }

  /**
   * A named layout that stands for a type no parser has; none here.
   */
  protected JsonObject getLayout(String type) {
    return null;
  }

  private p build(ViewGroup parent, JsonObject layout, JsonObject data, int index, j styles,
                  boolean attach) {
    String type = layout.has("type") ? layout.get("type").getAsString() : "";
    com.b.a.a.c.d_2 parser = handlers.get(type);
    if (parser == null) {
      JsonObject named = getLayout(type);
      if (named != null) {
        JsonObject merged = named.deepCopy();
        for (Map.Entry<String, JsonElement> entry : layout.entrySet()) {
          if (!entry.getKey().equals("type")) {
            merged.add(entry.getKey(), entry.getValue());
          }
        }
        return build(parent, merged, data, index, styles, attach);
      }
      p provided = listener == null ? null : listener.a(type, parent, layout, data, index, styles);
      if (provided != null) {
        if (attach) {
          parent.addView((View) provided);
        }
        listener.a(provided, parent, type, index);
      }
      return provided;
    }
    p view = parser.b(parent, layout, data, styles, index);
    if (view == null) {
      return null;
    }
    View v = (View) view;
    view.setViewManager(new com.b.a.a.f.b.a_2(this, layout));
    if (attach) {
      parent.addView(v);
    } else if (v.getLayoutParams() == null) {
      v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    for (Map.Entry<String, JsonElement> entry : withStyle(layout, styles).entrySet()) {
      String name = entry.getKey();
      if (name.equals("type") || name.equals("children") || name.equals("style")) {
        continue;
      }
      JsonElement value = bind(entry.getValue(), data);
      if (value == null) {
        continue;
      }
      try {
        if (!parser.handle(this, name, value, v) && listener != null) {
          listener.a(name, value, view);
        }
      } catch (RuntimeException e) {
        Log.w(TAG, "attribute " + name + " of " + type + ": " + e);
      }
    }
    JsonElement children = layout.get("children");
    if (v instanceof ViewGroup && children != null && children.isJsonArray()) {
      JsonArray list = children.getAsJsonArray();
      for (int i = 0; i < list.size(); i++) {
        if (list.get(i).isJsonObject()) {
          build((ViewGroup) v, list.get(i).getAsJsonObject(), data, i, styles, true);
        }
      }
    }
    return view;
  }

  private static JsonObject withStyle(JsonObject layout, j styles) {
    JsonElement style = layout.get("style");
    if (style == null || styles == null || !style.isJsonPrimitive()) {
      return layout;
    }
    Map<String, JsonElement> values = styles.get(style.getAsString());
    if (values == null) {
      return layout;
    }
    JsonObject merged = new JsonObject();
    for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
      merged.add(entry.getKey(), entry.getValue());
    }
    for (Map.Entry<String, JsonElement> entry : layout.entrySet()) {
      merged.add(entry.getKey(), entry.getValue());
    }
    return merged;
  }

  /**
   * "$a.b.0" reads that path (object keys, array indexes) in data; null when it is missing.
   */
  private static JsonElement bind(JsonElement value, JsonObject data) {
    if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()
        || !value.getAsString().startsWith("$")) {
      return value;
    }
    JsonElement current = data;
    for (String key : value.getAsString().substring(1).split("\\.")) {
      if (current == null) {
        return null;
      } else if (current.isJsonObject()) {
        current = current.getAsJsonObject().get(key);
      } else if (current.isJsonArray() && key.matches("\\d+")
          && Integer.parseInt(key) < current.getAsJsonArray().size()) {
        current = current.getAsJsonArray().get(Integer.parseInt(key));
      } else {
        return null;
      }
    }
    return current == null || current.isJsonNull() ? null : current;
  }
}
