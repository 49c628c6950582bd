package com.vellaza.baselib;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The theme's list divider between the rows of a vertical list.
 */
public class DividerDecoration extends DividerItemDecoration {

  public DividerDecoration(Context context) {
    super(context, VERTICAL);
  }
}
