package com.vellaza.baselib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.squareup.picasso.Picasso;
import com.vellaza.baselib.activity.NotFoundActivity;
import com.vellaza.baselib.ui.RippleDrawerItem;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.language.manager.LanguageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: sets the content from getLayoutResource before subclasses look views
 * up, makes the layout's toolbar (id "toolbar") the action bar and hangs the navigation drawer on
 * it, and holds the session and the API settings the screens send.
 */
public abstract class BaseActivity extends AppCompatActivity {

  public static final long DRAWER_HOME = 1L;
  public static final long DRAWER_INFO_CENTER = 6L;
  public static final long DRAWER_NOTIFICATIONS = 9L;

  private static final Map<Long, String> DRAWER_SCREENS = new HashMap<>();

  static {
    DRAWER_SCREENS.put(DRAWER_HOME, "com.fendaza.marvin.activity.MainActivity");
    DRAWER_SCREENS.put(DRAWER_INFO_CENTER, "com.vellaza.infocenterlib.activity.BucketsListActivity");
    DRAWER_SCREENS.put(DRAWER_NOTIFICATIONS, "com.fendaza.marvin.activity.NotificationLoggerActivity");
  }

  /** Locale code of the chosen language, sent with the requests, for example "en". */
  protected String locale;
  protected SessionManager sessionManager;
  protected SessionManager prefManager;
  /** The API settings: the subdomain of the notification log and the search key. */
  protected String subdomain;
  protected String apiKey;
  protected Toolbar toolbar;
  /** The navigation drawer; null when the layout has no toolbar. */
  protected Drawer drawer;

  private int bucketPageSize;
  private boolean contentLoaded = true;
  private final Handler refreshHandler = new Handler(Looper.getMainLooper());
  private final Runnable refreshTask = new Runnable() {
    @Override
    public void run() {
      recreate();
    }
  };

  protected abstract int getLayoutResource();

  /**
   * The API setting of the bucket list's page size.
   */
  protected int getBucketPageSize() {
    return bucketPageSize;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sessionManager = new SessionManager(this);
    prefManager = sessionManager;
    locale = LanguageManager.getInstance().getLocale();
    subdomain = getString(R.string.api_subdomain);
    bucketPageSize = getResources().getInteger(R.integer.bucket_page_size);
    apiKey = getString(R.string.search_api_key);
    setContentView(getLayoutResource());
    initToolbar();
  }

  /**
   * Builds the drawer on the current content's toolbar; a content already set up is left alone.
   */
  private void initToolbar() {
    Toolbar found = findViewById(R.id.toolbar);
    if (found == null || found == toolbar) return;
    toolbar = found;
    setSupportActionBar(toolbar);
    drawer = new DrawerBuilder()
        .withActivity(this)
        .withToolbar(toolbar)
        .addDrawerItems(
            new RippleDrawerItem().withIdentifier(DRAWER_HOME).withName(R.string.drawer_home),
            new RippleDrawerItem().withIdentifier(DRAWER_INFO_CENTER).withName(R.string.drawer_info_center),
            new RippleDrawerItem().withIdentifier(DRAWER_NOTIFICATIONS).withName(R.string.drawer_notifications))
        .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
          @Override
          public boolean onItemClick(View view, int position, com.mikepenz.materialdrawer.model.interfaces.IDrawerItem drawerItem) {
            openDrawerScreen(drawerItem.getIdentifier());
            return false;
          }
        })
        .build();
  }

  /**
   * Opens the screen of a drawer item; a screen this build lacks opens NotFoundActivity.
   */
  private void openDrawerScreen(long identifier) {
    String className = DRAWER_SCREENS.get(identifier);
    if (className == null || className.equals(getClass().getName())) return;
    Intent intent = new Intent().setClassName(this, className);
    if (intent.resolveActivity(getPackageManager()) == null) {
      intent = new Intent(this, NotFoundActivity.class);
    }
    startActivity(intent);
  }

  /**
   * Marks this screen's drawer item, for example DRAWER_INFO_CENTER (6L).
   */
  public void setSelectedDrawerItem(long identifier) {
    if (drawer != null) {
      drawer.setSelection(identifier, false);
    }
  }

  /**
   * A 401: ends the session and returns to the launcher in a fresh task.
   */
  public void handleUnauthorized() {
    sessionManager.logout();
    Intent launcher = getPackageManager().getLaunchIntentForPackage(getPackageName());
    if (launcher != null) {
      launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(launcher);
    }
    finish();
  }

  /**
   * Binds the not-found layout (activity_not_found) once it is the content: its toolbar and its
   * back button, which closes the screen.
   */
  public void initNotFoundView() {
    initToolbar();
    View back = findViewById(R.id.btnNotFoundBack);
    if (back != null) {
      back.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          finish();
        }
      });
    }
  }

  /**
   * Without loaded content (an empty state) the screen's menu actions are hidden.
   */
  public void setContentLoaded(boolean loaded) {
    contentLoaded = loaded;
    invalidateOptionsMenu();
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    for (int i = 0; i < menu.size(); i++) {
      menu.getItem(i).setVisible(contentLoaded);
    }
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Fetches the landing image into the image cache; screens that show it override this.
   */
  public void loadLandingImage(String landingImageUrl) {
    Picasso.with(this).load(landingImageUrl).fetch();
  }

  /**
   * Reloads the screen every given number of minutes while it is in the foreground; a new call
   * restarts the count.
   */
  public void startRefreshTimer(long minutes) {
    refreshHandler.removeCallbacks(refreshTask);
    refreshHandler.postDelayed(refreshTask, minutes * 60 * 1000);
  }

  @Override
  protected void onPause() {
    refreshHandler.removeCallbacks(refreshTask);
    super.onPause();
  }
}
