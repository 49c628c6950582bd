/*
 * Shows a web page in a full-screen WebView. It reads the title and URL from its launching intent,
 * shows the title in the toolbar with an up arrow, and loads the page with JavaScript on. A
 * progress bar shows between page start and finish. Up closes the screen, while back first walks
 * the WebView's history.
 */
package com.vellaza.webviewlib;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.vellaza.baselib.R;

/**
 * Shows the page "target_url" under the title "target_name".
 */
public class WebViewActivity extends AppCompatActivity {

  public static final String EXTRA_URL = "target_url";
  public static final String EXTRA_TITLE = "target_name";

  private WebView webView;
  private ProgressBar progressBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    String title = getIntent().getStringExtra(EXTRA_TITLE);
    // A null or empty title falls back to the screen's own string resource.
    getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? getString(R.string.title_activity_webview) : title);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    progressBar = findViewById(R.id.webViewProgress);
    webView = findViewById(R.id.webView);
    webView.getSettings().setJavaScriptEnabled(true);
    // With a WebViewClient set, links open inside this WebView, and the client's callbacks show
    // and hide the progress bar.
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
      }
    });
    String url = getIntent().getStringExtra(EXTRA_URL);
    // Without a URL extra the WebView stays blank, because nothing is loaded.
    if (url != null) {
      webView.loadUrl(url);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // Back goes to the previous page in the WebView's history; it leaves the screen only when
    // there is none.
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      super.onBackPressed();
    }
  }
}
