/*
 * Adds a "background" handler on top of LinearLayoutMapper's handlers. The handler replaces the
 * layout's background with ColorUtils.createStateListDrawable built from the given colour.
 */
package com.fendaza.marvin.utils;

import android.content.res.ColorStateList;
import android.widget.LinearLayout;

import com.vellaza.baselib.util.ColorUtils;

/**
 * A LinearLayoutMapper whose "background" is ColorUtils' pressed-state button background.
 */
public class RectangleImageBgLinearLayoutHandler extends LinearLayoutMapper {
    
    public RectangleImageBgLinearLayoutHandler(com.b.a.a.c.d_2<LinearLayout> linearLayoutDescriptor) {
        super(linearLayoutDescriptor);
    }
    
    @Override
    protected void b() {
        super.b();
        a(new com.b.a.a.c.a_2.a_3("background"), new com.b.a.a.d.b_2<LinearLayout>() {
            @Override
            public void a(LinearLayout view, int color) {
                view.setBackground(ColorUtils.createStateListDrawable(color));
            }
            
            @Override
            public void a(LinearLayout view, ColorStateList color) {
                // A ColorStateList is reduced to its default colour and sent through the int
                // overload, so only one base colour reaches ColorUtils.
                a(view, color.getDefaultColor());
            }
        });
    }
}
