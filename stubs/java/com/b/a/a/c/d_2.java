package com.b.a.a.c;

import android.view.View;
import android.view.ViewGroup;

import com.b.a.a.b.c_2;
import com.b.a.a.e.j;
import com.b.a.a.f.p;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the JSON layout renderer (com.b.a.a, served by no registry here).
 *
 * The parser of one view type: it creates the view and holds the handlers of the attributes it
 * knows, registered in b() on first use.
 */
public abstract class d_2<V extends View> {
  private Map<String, com.b.a.a.d.a_2<V>> handlers;

  /**
   * Creates the view for a layout node; the builder adds it to parent and applies the attributes.
   */
  public abstract p b(ViewGroup parent, JsonObject layout, JsonObject data, j styles, int index);

  /**
   * Registers the handlers through a(..); subclasses call super.b() first.
   */
  protected void b() {
  }

  protected void a(a_2.a_3 attribute, com.b.a.a.d.a_2<V> processor) {
    handlers.put(attribute.name, processor);
  }

  /**
   * Applies one attribute; false when this parser has no handler for it.
   */
  public boolean handle(c_2 builder, String attribute, JsonElement value, V view) {
    if (handlers == null) {
      handlers = new HashMap<>();
      b();
    }
    com.b.a.a.d.a_2<V> processor = handlers.get(attribute);
    if (processor == null) {
      return false;
    }
    processor.handle(builder, attribute, value, view);
    return true;
  }
}
