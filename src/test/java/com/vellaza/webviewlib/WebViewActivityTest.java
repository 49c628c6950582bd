/*
 * Opens a page through WebViewLauncher.openCustomTab under Robolectric, then checks that the
 * intent it starts targets WebViewActivity, and that this activity, built from that intent, shows
 * the given title and loads the given URL.
 */
package com.vellaza.webviewlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.vellaza.baselib.R;
import com.vellaza.baselib.activity.NotFoundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

  @Test
  public void opensTheUrlUnderItsTitleWhenNoBrowserShowsCustomTabs() {
    // NotFoundActivity is used only as a running host, so its shadow can report the intent the
    // launcher starts.
    NotFoundActivity host = Robolectric.buildActivity(NotFoundActivity.class).setup().get();
    WebViewLauncher.openCustomTab(host, new CustomTabsIntent.Builder().build(),
        Uri.parse("https://example.com/terms"), "Terms", new DefaultWebViewCallback());

    Intent started = shadowOf(host).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
    // The captured intent is used to build a real WebViewActivity, so its action bar title and
    // WebView can be checked.
    WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
    assertEquals("Terms", page.getSupportActionBar().getTitle().toString());
    WebView webView = page.findViewById(R.id.webView);
    assertEquals("https://example.com/terms", shadowOf(webView).getLastLoadedUrl());
  }
}
