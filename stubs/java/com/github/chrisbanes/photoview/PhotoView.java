package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView, served by no registry here): the
 * slideshow's full-screen image, used as the ImageView its callers cast it to.
 */
public class PhotoView extends AppCompatImageView {

  public PhotoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
