/*
 * Wraps a GestureDetector to turn an activity's touch stream into swipe and double-tap callbacks
 * on a SwipeListener. The activity must pass each event to handleTouchEvent, which feeds the
 * detector and then rewrites the event's action so consumed gestures reach other views as
 * cancellations. In the default delegate mode a confirmed single tap is dispatched back into the
 * activity under a marker action, and handleTouchEvent turns that marker into an up event so views
 * still receive the click.
 */
package com.vellaza.baselib.ui;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener
    extends GestureDetector.SimpleOnGestureListener {
  private Activity activity;
  private GestureDetector detector;
  /**
   * Pixel limits: a fling is a swipe only if its travel along one axis is over 100, neither axis
   * exceeds 350, and its speed along that axis is over 100.
   */
  private int minSwipeDistance = 100;
  private int maxSwipeDistance = 350;
  private int minSwipeVelocity = 100;
  private SwipeListener listener;

  private static final int CALLBACK_MODE = 1;
  private static final int DELEGATE_MODE = 2;
  private int mode = DELEGATE_MODE;

  private boolean enabled = true;
  private boolean tapPending = false;

  public SwipeGestureListener(Activity activity, SwipeListener swipeListener) {
    this.activity = activity;
    this.detector = new GestureDetector(activity, this);
    listener = swipeListener;
  }


  public void handleTouchEvent(MotionEvent event) {
    if (!this.enabled) {
      return;
    }
    // True when a callback consumed the event, such as a qualifying fling or a double tap.
    boolean result = this.detector.onTouchEvent(event);
    switch (this.mode) {
      case CALLBACK_MODE: {
        // In callback mode every event is cancelled for other views, whatever the detector did.
        event.setAction(MotionEvent.ACTION_CANCEL);
        break;
      }
      case DELEGATE_MODE: {
        // -13 marks a confirmed single tap that was dispatched again
        if (event.getAction() == -13) {
          event.setAction(MotionEvent.ACTION_UP);
        } else if (!result) {
          // Once onSingleTapUp has flagged a tap, the next unconsumed event is rewritten to a down
          // and the flag cleared, so the marked event later turned into an up completes a press.
          if (this.tapPending) {
            event.setAction(MotionEvent.ACTION_DOWN);
            this.tapPending = false;
          }
        } else event.setAction(MotionEvent.ACTION_CANCEL);
        break;
      }
    }
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    this.tapPending = true;
    return false;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    if (this.mode == DELEGATE_MODE) {
      // The activity's dispatchTouchEvent must route this event back through handleTouchEvent for
      // the marker to become an up.
      e.setAction(-13);
      this.activity.dispatchTouchEvent(e);
    }
    return false;
  }


  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    // Example: a drag from x 300 to x 120 gives 180, which lies between 100 and 350, so with
    // horizontal speed over 100 it reports code 3.
    float xDistance = Math.abs(e1.getX() - e2.getX());
    float yDistance = Math.abs(e1.getY() - e2.getY());

    // Travel over 350 on either axis rejects the whole fling, even if the other axis qualifies.
    if (xDistance > this.maxSwipeDistance || yDistance > this.maxSwipeDistance) {
      return false;
    }

    velocityX = Math.abs(velocityX);
    velocityY = Math.abs(velocityY);
    boolean result = false;

    // Horizontal is checked first, so a diagonal fling that qualifies on both axes reports only a
    // horizontal code.
    if (velocityX > this.minSwipeVelocity && xDistance > this.minSwipeDistance) {
      if (e1.getX() > e2.getX()) // right to left swipe
      {
        listener.onSwipe(3);
      } else {
        // Code 4 is a left to right swipe.
        listener.onSwipe(4);
      }
      result = true;
    } else if (velocityY > this.minSwipeVelocity && yDistance > this.minSwipeDistance) {
      if (e1.getY() > e2.getY()) // bottom to up swipe
      {
        listener.onSwipe(1);
      } else {
        // Code 2 is a top to bottom swipe.
        listener.onSwipe(2);
      }

      result = true;
    }
    return result;
  }

  @Override
  public boolean onDoubleTap(MotionEvent e) {
    listener.onDoubleTapped();
    // Returning true marks the event as consumed, so handleTouchEvent cancels it for other views.
    return true;
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent e) {
    // Consuming every event of the double-tap sequence keeps those events from reaching views as
    // presses.
    return true;
  }
}
