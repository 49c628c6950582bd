package com.b.a.a.e;

import android.graphics.Bitmap;
import android.view.View;

import com.b.a.a.c_2;
import com.google.gson.JsonObject;

import java.util.concurrent.Future;

/**
 * Part of the stand-in for the JSON layout renderer (com.b.a.a, served by no registry here).
 *
 * Loads the images that layouts name by URL.
 */
public interface b_2 {
  /**
   * Loads url for view (whose layout node is layout) and may hand the bitmap to callback.
   */
  void a(String url, c_2 callback, View view, JsonObject layout);

  Future<Bitmap> a(String url, View view);
}
