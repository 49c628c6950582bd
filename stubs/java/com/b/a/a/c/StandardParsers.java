/*
 * Registers parsers for View, ScrollView and HorizontalScrollView with a builder; the two scroll
 * parsers wrap the View parser, so they share its attribute handlers (id, onClick, size, weight,
 * gravity, margins, padding, visibility, tag, background) but create their own views.
 */
package com.b.a.a.c;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.b.a.a.b.c_2;
import com.b.a.a.e.j;
import com.b.a.a.f.p;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the JSON layout renderer (com.b.a.a, served by no registry here).
 *
 * The standard view types that the app's layouts use: View, ScrollView and HorizontalScrollView
 * (both scroll views stack several children in a column or row).
 */
public final class StandardParsers {

  private StandardParsers() {
  }

  public static void register(c_2 builder) {
    ViewParser view = new ViewParser();
    builder.a("View", view);
    builder.a("ScrollView", new f<ScrollView>(wrap(view)) {
      @Override
      public p b(ViewGroup parent, JsonObject layout, JsonObject data, j styles, int index) {
        return new ScrollViewP(parent.getContext());
      }
    });
    builder.a("HorizontalScrollView", new f<HorizontalScrollView>(wrap(view)) {
      @Override
      public p b(ViewGroup parent, JsonObject layout, JsonObject data, j styles, int index) {
        return new HorizontalScrollViewP(parent.getContext());
      }
    });
  }

  /**
   * The attributes of every view.
   */
  static class ViewParser extends d_2<View> {

    @Override
    public p b(ViewGroup parent, JsonObject layout, JsonObject data, j styles, int index) {
      return new ViewP(parent.getContext());
    }

    @Override
    protected void b() {
      a(new a_2.a_3("id"), new com.b.a.a.d.a_2<View>() {
        @Override
        public void a(String attribute, JsonElement value, View v) {
        }

        @Override
        public void handle(c_2 builder, String attribute, JsonElement value, View v) {
          v.setId(builder.getUniqueViewId(value.getAsString()));
        }
      });
      a(new a_2.a_3("onClick"), new com.b.a.a.d.a_2<View>() {
        @Override
        public void a(String attribute, JsonElement value, View v) {
        }

        @Override
        public void handle(c_2 builder, String attribute, JsonElement value, View v) {
          v.setOnClickListener(clicked -> {
            if (builder.getListener() != null) {
              builder.getListener().a((p) clicked, value, com.b.a.a.b_2.OnClick);
            }
          });
        }
      });
      a(new a_2.a_3("layout_width"), of((v, value) -> params(v).width = dimension(v, value.getAsString())));
      a(new a_2.a_3("layout_height"), of((v, value) -> params(v).height = dimension(v, value.getAsString())));
      a(new a_2.a_3("layout_weight"), of((v, value) -> {
        if (params(v) instanceof LinearLayout.LayoutParams) {
          ((LinearLayout.LayoutParams) params(v)).weight = value.getAsFloat();
        }
      }));
      a(new a_2.a_3("layout_gravity"), of((v, value) -> {
        if (params(v) instanceof LinearLayout.LayoutParams) {
          ((LinearLayout.LayoutParams) params(v)).gravity = gravity(value.getAsString());
        } else if (params(v) instanceof FrameLayout.LayoutParams) {
          ((FrameLayout.LayoutParams) params(v)).gravity = gravity(value.getAsString());
        }
      }));
      a(new a_2.a_3("layout_margin"), of((v, value) -> margins(v, value, 0, 1, 2, 3)));
      a(new a_2.a_3("layout_marginLeft"), of((v, value) -> margins(v, value, 0)));
      a(new a_2.a_3("layout_marginTop"), of((v, value) -> margins(v, value, 1)));
      a(new a_2.a_3("layout_marginRight"), of((v, value) -> margins(v, value, 2)));
      a(new a_2.a_3("layout_marginBottom"), of((v, value) -> margins(v, value, 3)));
      a(new a_2.a_3("padding"), of((v, value) -> padding(v, value, 0, 1, 2, 3)));
      a(new a_2.a_3("paddingLeft"), of((v, value) -> padding(v, value, 0)));
      a(new a_2.a_3("paddingTop"), of((v, value) -> padding(v, value, 1)));
      a(new a_2.a_3("paddingRight"), of((v, value) -> padding(v, value, 2)));
      a(new a_2.a_3("paddingBottom"), of((v, value) -> padding(v, value, 3)));
      a(new a_2.a_3("visibility"), of((v, value) -> v.setVisibility(
          value.getAsString().equals("gone") ? View.GONE
              : value.getAsString().equals("invisible") ? View.INVISIBLE : View.VISIBLE)));
      a(new a_2.a_3("tag"), of((v, value) -> v.setTag(value.getAsString())));
      a(new a_2.a_3("background"), new com.b.a.a.d.d_2<View>() {
        @Override
        public void a(View v, Drawable drawable) {
          v.setBackground(drawable);
        }
      });
    }
  }

  private interface Setter<V> {
    void set(V view, JsonElement value);
  }

  private static <V extends View> com.b.a.a.d.a_2<V> of(Setter<V> setter) {
    return new com.b.a.a.d.a_2<V>() {
      @Override
      public void a(String attribute, JsonElement value, V view) {
        setter.set(view, value);
      }
    };
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static <V extends View> d_2<V> wrap(d_2 parser) {
    return parser;
  }

  private static ViewGroup.LayoutParams params(View v) {
    v.requestLayout();
    return v.getLayoutParams();
  }

  private static void margins(View v, JsonElement value, int... sides) {
    if (params(v) instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params(v);
      int size = dimension(v, value.getAsString());
      for (int side : sides) {
        if (side == 0) lp.leftMargin = size;
        if (side == 1) lp.topMargin = size;
        if (side == 2) lp.rightMargin = size;
        if (side == 3) lp.bottomMargin = size;
      }
    }
  }

  private static void padding(View v, JsonElement value, int... sides) {
    int[] pad = {v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom()};
    for (int side : sides) {
      pad[side] = dimension(v, value.getAsString());
    }
    v.setPadding(pad[0], pad[1], pad[2], pad[3]);
  }

  /**
   * "match_parent", "wrap_content", or a number with dp, sp or px (px when none).
   */
  static int dimension(View v, String text) {
    if (text.equals("match_parent") || text.equals("fill_parent")) {
      return ViewGroup.LayoutParams.MATCH_PARENT;
    } else if (text.equals("wrap_content")) {
      return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    int unit = text.endsWith("dp") || text.endsWith("dip") ? TypedValue.COMPLEX_UNIT_DIP
        : text.endsWith("sp") ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX;
    float number = Float.parseFloat(text.replaceAll("[a-z]+$", ""));
    return (int) TypedValue.applyDimension(unit, number, v.getResources().getDisplayMetrics());
  }

  /**
   * Gravity names joined by "|".
   */
  static int gravity(String text) {
    int gravity = 0;
    for (String part : text.split("\\|")) {
      switch (part.trim()) {
        case "center": gravity |= Gravity.CENTER; break;
        case "center_vertical": gravity |= Gravity.CENTER_VERTICAL; break;
        case "center_horizontal": gravity |= Gravity.CENTER_HORIZONTAL; break;
        case "left": gravity |= Gravity.LEFT; break;
        case "right": gravity |= Gravity.RIGHT; break;
        case "top": gravity |= Gravity.TOP; break;
        case "bottom": gravity |= Gravity.BOTTOM; break;
        case "start": gravity |= Gravity.START; break;
        case "end": gravity |= Gravity.END; break;
        default: break;
      }
    }
    return gravity;
  }

  static class ViewP extends View implements p {
    private com.b.a.a.f.b.a_2 viewManager;

    ViewP(Context context) {
      super(context);
    }

    @Override
    public com.b.a.a.f.b.a_2 getViewManager() {
      return viewManager;
    }

    @Override
    public void setViewManager(com.b.a.a.f.b.a_2 viewManager) {
      this.viewManager = viewManager;
    }
  }

  /**
   * Its children go into one column inside it.
   */
  static class ScrollViewP extends ScrollView implements p {
    private com.b.a.a.f.b.a_2 viewManager;
    private final LinearLayout column;

    ScrollViewP(Context context) {
      super(context);
      column = new LinearLayout(context);
      column.setOrientation(LinearLayout.VERTICAL);
      super.addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Android's ScrollView throws when a second direct child is added; here the one-argument
     * addView puts every child into the vertical column, while the other addView overloads still
     * reach ScrollView itself.
     */
    @Override
    public void addView(View child) {
      column.addView(child);
    }

    @Override
    public com.b.a.a.f.b.a_2 getViewManager() {
      return viewManager;
    }

    @Override
    public void setViewManager(com.b.a.a.f.b.a_2 viewManager) {
      this.viewManager = viewManager;
    }
  }

  /**
   * Its children go into one row inside it.
   */
  static class HorizontalScrollViewP extends HorizontalScrollView implements p {
    private com.b.a.a.f.b.a_2 viewManager;
    private final LinearLayout row;

    HorizontalScrollViewP(Context context) {
      super(context);
      row = new LinearLayout(context);
      super.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * As with the vertical scroll view, children passed to the one-argument addView go into the
     * row, a LinearLayout left in its default horizontal orientation, instead of reaching
     * HorizontalScrollView, which allows only one direct child.
     */
    @Override
    public void addView(View child) {
      row.addView(child);
    }

    @Override
    public com.b.a.a.f.b.a_2 getViewManager() {
      return viewManager;
    }

    @Override
    public void setViewManager(com.b.a.a.f.b.a_2 viewManager) {
      this.viewManager = viewManager;
    }
  }
}
