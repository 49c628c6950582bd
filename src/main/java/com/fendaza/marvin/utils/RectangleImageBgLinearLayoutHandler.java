package com.fendaza.marvin.utils;

import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellaza.baselib.util.ColorUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A LinearLayout on a square-cornered background of the "background" colour, darker while
 * pressed, with orientation and gravity ("center", "left" or "right").
 */
public class RectangleImageBgLinearLayoutHandler extends com.b.a.a.c.f<LinearLayout> {
    
    public RectangleImageBgLinearLayoutHandler(com.b.a.a.c.d_2<LinearLayout> linearLayoutDescriptor) {
        super(linearLayoutDescriptor);
    }
    
    @Override
    public com.b.a.a.f.p b(ViewGroup parent, JsonObject layout, JsonObject data,
                            com.b.a.a.e.j style, int pos) {
        return new ManagedLinearLayout(parent.getContext());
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
                a(view, color.getDefaultColor());
            }
        });
        a(new com.b.a.a.c.a_2.a_3("orientation"), new com.b.a.a.d.a_2<LinearLayout>() {
            @Override
            public void a(String s, JsonElement attributeValue, LinearLayout view) {
                view.setOrientation(attributeValue.getAsString().equals("horizontal")
                        ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            }
        });
        a(new com.b.a.a.c.a_2.a_3("gravity"), new com.b.a.a.d.a_2<LinearLayout>() {
            @Override
            public void a(String s, JsonElement attributeValue, LinearLayout view) {
                view.setGravity(OvalImageBgLinearLayoutHandler.gravity(attributeValue.getAsString()));
            }
        });
    }
    
}
