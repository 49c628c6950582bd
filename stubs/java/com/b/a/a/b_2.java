package com.b.a.a;

/**
 * The events a layout's views hand to the builder's callback.
 */
public enum b_2 {
  OnClick
}
