package com.fendaza.marvin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.vellaza.baselib.ApiClient;
import com.vellaza.stub.StubApiServer;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: serves the stub API on this machine, points the app's API setting at it, launches the
 * launcher activity that the manifest declares under Robolectric (the app's host here), follows
 * the screens it starts, and prints the texts of the screen it reached. Run by `mvn -q -B
 * test-compile exec:exec@start`; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  public static void main(String[] args) {
    Result result = JUnitCore.runClasses(StartApp.class);
    result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void start() {
    StubApiServer server = StubApiServer.start();
    try {
      ApiClient.setBaseUrl(server.url());
      Context context = RuntimeEnvironment.getApplication();
      Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      Activity activity = null;
      for (int screens = 0; intent != null && screens < 5; screens++) {
        activity = launch(intent);
        intent = Shadows.shadowOf(activity).getNextStartedActivity();
      }
      System.out.println("Screen: " + activity.getClass().getName());
      print(activity.getWindow().getDecorView());
    } finally {
      server.stop();
    }
  }

  private static Activity launch(Intent intent) {
    try {
      Class<? extends Activity> screen =
          Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
      ShadowLooper.idleMainLooper();
      return activity;
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void print(View view) {
    if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("  " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        print(group.getChildAt(i));
      }
    }
  }
}
