/*
 * This is the fallback for WebViewLauncher when no browser offers custom tabs. It starts
 * WebViewActivity with the title and the URI, as a string, under the extra keys that activity
 * reads.
 */
package com.vellaza.webviewlib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Shows the page in the app's own WebViewActivity.
 */
public class DefaultWebViewCallback implements WebViewLauncher.WebViewCallback {

  @Override
  public void openUri(Activity activity, Uri uri, String title) {
    Intent intent = new Intent(activity, WebViewActivity.class);
    intent.putExtra(WebViewActivity.EXTRA_TITLE, title);
    intent.putExtra(WebViewActivity.EXTRA_URL, uri.toString());
    activity.startActivity(intent);
  }
}
