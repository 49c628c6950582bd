package com.b.a.a.f;

import com.b.a.a.f.b.a_2;

/**
 * A view built from a layout: it holds the view manager that answers for its layout.
 */
public interface p {
  a_2 getViewManager();

  void setViewManager(a_2 viewManager);
}
