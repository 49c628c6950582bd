package com.vellaza.language.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager the language library's screens use.
 */
public class ApplicationViewPager extends ViewPager {

  public ApplicationViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
