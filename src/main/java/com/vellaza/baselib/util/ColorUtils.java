package com.vellaza.baselib.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Pressed-state drawables and colours made from one theme colour.
 */
public class ColorUtils {

  private static final float CORNER_RADIUS = 8f;
  private static final int[] PRESSED = {android.R.attr.state_pressed};
  private static final int[] DEFAULT = {};

  private ColorUtils() {
  }

  /**
   * A rounded button background in the given colour that darkens while pressed.
   */
  public static StateListDrawable createStateListDrawable(int color) {
    return stateDrawable(shape(GradientDrawable.RECTANGLE, darken(color)), shape(GradientDrawable.RECTANGLE, color));
  }

  /**
   * An oval in normalColor that shows pressedColor while pressed.
   */
  public static StateListDrawable getStateCircleDrawable(int normalColor, int pressedColor) {
    return stateDrawable(shape(GradientDrawable.OVAL, pressedColor), shape(GradientDrawable.OVAL, normalColor));
  }

  /**
   * An oval in the given colour that darkens while pressed.
   */
  public static StateListDrawable getCircleDrawable(int color) {
    return getStateCircleDrawable(color, darken(color));
  }

  /**
   * Text colours: the given colour, darkened while pressed.
   */
  public static ColorStateList createColorStateList(int color) {
    return new ColorStateList(new int[][]{PRESSED, DEFAULT}, new int[]{darken(color), color});
  }

  /**
   * The colour at a quarter opacity, for highlighting a selected row.
   */
  public static int getHighlightColor(int color) {
    return Color.argb(0x40, Color.red(color), Color.green(color), Color.blue(color));
  }

  private static StateListDrawable stateDrawable(GradientDrawable pressed, GradientDrawable normal) {
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(PRESSED, pressed);
    drawable.addState(DEFAULT, normal);
    return drawable;
  }

  private static GradientDrawable shape(int shape, int color) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setShape(shape);
    drawable.setColor(color);
    if (shape == GradientDrawable.RECTANGLE) {
      drawable.setCornerRadius(CORNER_RADIUS);
    }
    return drawable;
  }

  private static int darken(int color) {
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    hsv[2] *= 0.8f;
    return Color.HSVToColor(Color.alpha(color), hsv);
  }
}
