package com.b.a.a;

/**
 * Part of the stand-in for the JSON layout renderer (com.b.a.a, served by no registry here).
 *
 * The events a layout's views hand to the builder's callback.
 */
public enum b_2 {
  OnClick
}
