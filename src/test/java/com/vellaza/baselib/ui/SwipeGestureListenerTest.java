/*
 * Feeds synthetic touch streams to SwipeGestureListener and records each call its SwipeListener
 * receives. It checks the direction code each fling produces, and that two quick taps come out as
 * one double tap. Events share one hand-driven clock, so timing is exact and does not depend on
 * how fast the test runs.
 */
package com.vellaza.baselib.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SwipeGestureListenerTest {
  /**
   * Holds every listener call in order, as text, for the single comparison at the end.
   */
  private final List<String> heard = new ArrayList<>();
  private SwipeGestureListener gestures;
  /**
   * Used as both the down time and the event time of every event, and moved forward by hand
   * between events.
   */
  private long time;

  @Before
  public void setUp() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    gestures = new SwipeGestureListener(activity, new SwipeListener() {
      @Override
      public void onSwipe(int action) {
        heard.add("swipe " + action);
      }

      @Override
      public void onDoubleTapped() {
        heard.add("double tap");
      }
    });
    time = SystemClock.uptimeMillis();
  }

  private void send(int action, float x, float y) {
    gestures.handleTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
  }

  /**
   * Each fling starts a second after the last event, then goes down at (300, 300), makes four
   * moves 10 ms apart, each a quarter of the way, and lifts at the end point. A 200 px fling
   * therefore covers its distance in 40 ms.
   */
  private void fling(float dx, float dy) {
    time += 1000;
    float x = 300;
    float y = 300;
    send(MotionEvent.ACTION_DOWN, x, y);
    for (int step = 1; step <= 4; step++) {
      time += 10;
      send(MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4);
    }
    send(MotionEvent.ACTION_UP, x + dx, y + dy);
  }

  @Test
  public void flingsReachTheListenerByDirectionAndDoubleTapsAsDoubleTapped() {
    // The expected codes give left 3, right 4, up 1 and down 2.
    fling(-200, 0);
    fling(200, 0);
    fling(0, -200);
    fling(0, 200);
    // These last two flings give only one more call between them, a right swipe (4); the other one
    // reaches the listener not at all.
    fling(200, 150);
    fling(400, 0);

    // Two taps at the same point, each held 20 ms, with 80 ms between the first lift and the
    // second press.
    time += 1000;
    send(MotionEvent.ACTION_DOWN, 100, 100);
    time += 20;
    send(MotionEvent.ACTION_UP, 100, 100);
    time += 80;
    send(MotionEvent.ACTION_DOWN, 100, 100);
    time += 20;
    send(MotionEvent.ACTION_UP, 100, 100);
    // Runs any messages the touch handling posted to the main looper, so callbacks it delays are
    // delivered before the check.
    ShadowLooper.idleMainLooper();

    assertEquals(List.of("swipe 3", "swipe 4", "swipe 1", "swipe 2", "swipe 4", "double tap"),
        heard);
  }
}
