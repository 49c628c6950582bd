package com.b.a.a;

import android.graphics.Bitmap;

/**
 * Takes the bitmap that an image loader fetched for a view's image attribute.
 */
public interface c_2 {
  void a(Bitmap bitmap);
}
