/*
 * Receives swipe codes from SwipeGestureListener (1 up, 2 down, 3 left, 4 right) and double taps.
 */
package com.vellaza.baselib.ui;

public interface SwipeListener {
  void onSwipe(int action);

  void onDoubleTapped();
}
