package com.b.a.a.f;

import com.b.a.a.f.b.a_2;

/**
 * Part of the stand-in for the JSON layout renderer (com.b.a.a, served by no registry here).
 *
 * A view built from a layout: it holds the view manager that answers for its layout.
 */
public interface p {
  a_2 getViewManager();

  void setViewManager(a_2 viewManager);
}
