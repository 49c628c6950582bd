/*
 * Creates ManagedLinearLayout views and supplies handlers for background color, orientation and
 * gravity, the same as AlphaLinearLayoutMapper but without alpha. The override of b calls
 * super.b() first and then passes each string-keyed handler to a.
 */
package com.fendaza.marvin.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class LinearLayoutMapper extends com.b.a.a.c.f<LinearLayout> {
    
    public LinearLayoutMapper(com.b.a.a.c.d_2<LinearLayout> linearLayoutDescriptor) {
        super(linearLayoutDescriptor);
    }
    
    @Override
    public com.b.a.a.f.p b(ViewGroup parent, JsonObject layout,JsonObject data,
                            com.b.a.a.e.j style, int pos) {
        // Each call returns a fresh view built only from the parent's Context; layout, data, style
        // and pos are ignored.
        return new ManagedLinearLayout(parent.getContext());
    }
    
    @Override
    protected void b() {
        super.b();
        a(new com.b.a.a.c.a_2.a_3("background"), new com.b.a.a.d.b_2<LinearLayout>(){
            @Override
            public void a(LinearLayout view, int color) {
                // The pressed shade multiplies HSV value by 0.8. For example, 0xFF3366CC goes from
                // value 0.8 to 0.64, roughly 0xFF2952A3, and the result is always opaque.
                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                hsv[2] *= 0.8f; // value component
                int darker = Color.HSVToColor(hsv);
                
                // The eight radii are x/y pixel pairs, one pair per corner; the transparent
                // 3-pixel stroke is invisible.
                GradientDrawable idleDrawable=new GradientDrawable();
                idleDrawable.setShape(GradientDrawable.RECTANGLE);
                idleDrawable.setCornerRadii(new float[]{8,8,8,8,8,8,8,8});
                idleDrawable.setColor(color);
                idleDrawable.setStroke(3,Color.TRANSPARENT);
                
                GradientDrawable clickedDrawable= new GradientDrawable();
                clickedDrawable.setShape(GradientDrawable.RECTANGLE);
                clickedDrawable.setCornerRadii(new float[]{8,8,8,8,8,8,8,8});
                clickedDrawable.setColor(darker);
                clickedDrawable.setStroke(3,Color.TRANSPARENT);
                
                StateListDrawable stateListDrawable= new StateListDrawable();
                // The pressed entry must come before the empty state set, because the empty set
                // matches every state and the first match wins.
                stateListDrawable.addState(new int[] {android.R.attr.state_pressed},clickedDrawable);
                stateListDrawable.addState(new int[] {},idleDrawable);
                
                view.setBackground(stateListDrawable);
            }
            
            
            @Override
            public void a(LinearLayout view, ColorStateList color) {
                
            }
        });
        
        a(new com.b.a.a.c.a_2.a_3("orientation"), new com.b.a.a.d.a_2<LinearLayout>() {
            @Override
            public void a(String attribute, JsonElement attributeValue, LinearLayout view) {
                int orientation = -1;
                
                // Exact, case-sensitive match.
                // Any other text leaves the orientation unchanged.
                if(attributeValue.getAsString().equals("horizontal")){
                    orientation = LinearLayout.HORIZONTAL;
                } else if(attributeValue.getAsString().equals("vertical")){
                    orientation = LinearLayout.VERTICAL;
                } else {
                    return;
                }
                view.setOrientation(orientation);
            }
        });
        a(new com.b.a.a.c.a_2.a_3("gravity"), new com.b.a.a.d.a_2<LinearLayout>() {
            @Override
            public void a(String attribute, JsonElement attributeValue, LinearLayout view) {
                int gravity = -1;
    
                // Exact-string matching as for orientation; any other text returns early and
                // leaves gravity as it was.
                if(attributeValue.getAsString().equals("center")){
                    gravity = Gravity.CENTER;
                } else if(attributeValue.getAsString().equals("right")){
                    gravity = Gravity.RIGHT;
                } else if(attributeValue.getAsString().equals("left")){
                    gravity = Gravity.LEFT;
                } else {
                    return;
                }
                view.setGravity(gravity);
            }
        });
    }
}
