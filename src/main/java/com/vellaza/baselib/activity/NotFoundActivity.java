/*
 * Shows the not-found layout as a screen of its own, with the shared toolbar and drawer.
 */
package com.vellaza.baselib.activity;

import android.os.Bundle;

import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.R;

/**
 * Shown for any screen this build cannot open.
 */
public class NotFoundActivity extends BaseActivity {

  @Override
  protected int getLayoutResource() {
    return R.layout.activity_not_found;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This needs the content that super.onCreate has set, so that the back button exists to bind.
    initNotFoundView();
  }
}
