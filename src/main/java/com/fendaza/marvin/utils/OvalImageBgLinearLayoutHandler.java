package com.fendaza.marvin.utils;

import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellaza.baselib.util.ColorUtils;

/**
 * A LinearLayout on an oval background of the "background" colour, darker while pressed, with
 * orientation and gravity ("center", "left" or "right").
 */
public class OvalImageBgLinearLayoutHandler extends com.b.a.a.c.f<LinearLayout> {
    
    public OvalImageBgLinearLayoutHandler(com.b.a.a.c.d_2<LinearLayout> linearLayoutDescriptor) {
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
                view.setBackground(ColorUtils.getCircleDrawable(color));
            }
            
            @Override
            public void a(LinearLayout view, ColorStateList color) {
                view.setBackground(ColorUtils.getCircleDrawable(color.getDefaultColor()));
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
                view.setGravity(gravity(attributeValue.getAsString()));
            }
        });
    }
    
    /**
     * "center", "right" or "left"; anything else is the default, top-left.
     */
    static int gravity(String value) {
        switch (value) {
            case "center":
                return Gravity.CENTER;
            case "right":
                return Gravity.RIGHT;
            case "left":
                return Gravity.LEFT;
            default:
                return Gravity.START | Gravity.TOP;
        }
    }
}
