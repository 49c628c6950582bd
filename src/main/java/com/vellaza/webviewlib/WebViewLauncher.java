package com.vellaza.webviewlib;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;

/**
 * Opens pages in a custom tab of a browser that offers them, keeping that browser's service bound
 * (and warmed up) while a screen is started; without such a browser the callback opens the page.
 */
public class WebViewLauncher {

  /**
   * Opens a page when no browser can show it as a custom tab.
   */
  public interface WebViewCallback {
    void openUri(Activity activity, Uri uri, String title);
  }

  private CustomTabsClient client;
  private CustomTabsServiceConnection connection;

  public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, String title,
                                   WebViewCallback callback) {
    String packageName = CustomTabsClient.getPackageName(activity, null);
    if (packageName == null) {
      if (callback != null) {
        callback.openUri(activity, uri, title);
      }
    } else {
      customTabsIntent.intent.setPackage(packageName);
      customTabsIntent.launchUrl(activity, uri);
    }
  }

  public void bindCustomTabsService(Activity activity) {
    if (connection != null) return;
    String packageName = CustomTabsClient.getPackageName(activity, null);
    if (packageName == null) return;
    connection = new CustomTabsServiceConnection() {
      @Override
      public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient customTabsClient) {
        client = customTabsClient;
        client.warmup(0L);
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
        client = null;
      }
    };
    if (!CustomTabsClient.bindCustomTabsService(activity, packageName, connection)) {
      connection = null;
    }
  }

  public void unbindCustomTabsService(Activity activity) {
    if (connection == null) return;
    activity.unbindService(connection);
    client = null;
    connection = null;
  }
}
