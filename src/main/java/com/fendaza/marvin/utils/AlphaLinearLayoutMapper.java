/*
 * Creates ManagedLinearLayout views and supplies handlers that turn JSON attributes into
 * LinearLayout settings. A color becomes a rounded background that darkens while pressed, a number
 * sets alpha, and fixed strings set orientation and gravity. The override of b calls super.b() and
 * then passes each string-keyed handler to a. The text handlers return early on unknown strings,
 * so the view keeps its current setting.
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

public class AlphaLinearLayoutMapper extends com.b.a.a.c.f<LinearLayout> {
    
    public AlphaLinearLayoutMapper(com.b.a.a.c.d_2<LinearLayout> linearLayoutDescriptor) {
        super(linearLayoutDescriptor);
    }
    
    @Override
    public com.b.a.a.f.p b(ViewGroup parent, JsonObject layout,JsonObject data,
                            com.b.a.a.e.j style, int pos) {
        // Layout, data, style and pos go unused; each call builds a new ManagedLinearLayout from
        // the parent's Context and does not add it to parent.
        return new ManagedLinearLayout(parent.getContext());
    }
    
    @Override
    protected void b() {
        super.b();
        a(new com.b.a.a.c.a_2.a_3("background"), new com.b.a.a.d.b_2<LinearLayout>(){
            @Override
            public void a(LinearLayout view, int color) {
                // Scales only the HSV value by 0.8 and keeps hue and saturation. For example,
                // 0xFF3366CC has value 0.8, which becomes 0.64, giving roughly 0xFF2952A3. Alpha
                // is dropped, because single-argument HSVToColor returns an opaque color.
                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                hsv[2] *= 0.8f; // value component
                int darker = Color.HSVToColor(hsv);
                
                // The eight radii are x/y pairs for the four corners, in pixels; the 3-pixel
                // stroke is transparent, so it draws nothing visible.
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
                
                // StateListDrawable uses the first state set that matches, and the empty set
                // matches every state, so the pressed layer must be added first or it would never
                // show.
                StateListDrawable stateListDrawable= new StateListDrawable();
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
                // Other text leaves the orientation unchanged.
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
        
        a(new com.b.a.a.c.a_2.a_3("alpha"), new com.b.a.a.d.a_2<LinearLayout>() {
            @Override
            public void a(String attribute, JsonElement attributeValue, LinearLayout view) {
                // Gson also parses a numeric string such as "0.5", but non-numeric text throws
                // NumberFormatException; setAlpha runs from 0 (transparent) to 1 (opaque).
                view.setAlpha(attributeValue.getAsFloat());
            }
        });
        a(new com.b.a.a.c.a_2.a_3("gravity"), new com.b.a.a.d.a_2<LinearLayout>() {
            @Override
            public void a(String attribute, JsonElement attributeValue, LinearLayout view) {
                int gravity = -1;
    
                // Only these three exact strings map to a constant; "top" or "Center" returns
                // early and keeps the current gravity.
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
