package com.b.a.a;

import android.graphics.Bitmap;

/**
 * Part of the stand-in for the JSON layout renderer (com.b.a.a, served by no registry here).
 *
 * Takes the bitmap that an image loader fetched for a view's image attribute.
 */
public interface c_2 {
  void a(Bitmap bitmap);
}
