/*
 * Creates ManagedRelativeLayout views and, after super.b(), passes a "background" handler to a.
 * That handler turns one color into a rounded background that darkens while pressed.
 */
package com.fendaza.marvin.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;

public class RelativeLayoutMapper extends com.b.a.a.c.f<RelativeLayout> {
    
    public RelativeLayoutMapper(com.b.a.a.c.d_2<RelativeLayout> relativeLayoutDescriptor) {
        super(relativeLayoutDescriptor);
    }
    
    @Override
    public com.b.a.a.f.p b(ViewGroup parent, JsonObject layout,JsonObject data,
                            com.b.a.a.e.j style, int pos) {
        // Layout, data, style and pos are unused; the parent's Context alone builds the view.
        return new ManagedRelativeLayout(parent.getContext());
    }
    
    @Override
    protected void b() {
        super.b();
        a(new com.b.a.a.c.a_2.a_3("background"), new com.b.a.a.d.b_2<RelativeLayout>(){
            @Override
            public void a(RelativeLayout view, int color) {
                // Multiplies HSV value by 0.8 for the pressed shade. For example, 0xFF3366CC
                // becomes roughly 0xFF2952A3, and alpha is lost, since HSVToColor here returns an
                // opaque color.
                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                hsv[2] *= 0.8f; // value component
                int darker = Color.HSVToColor(hsv);
                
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
                
                // Pressed must be added before the empty set, which matches every state; otherwise
                // the first-match rule would never pick the darker layer.
                StateListDrawable stateListDrawable= new StateListDrawable();
                stateListDrawable.addState(new int[] {android.R.attr.state_pressed},clickedDrawable);
                stateListDrawable.addState(new int[] {},idleDrawable);
                
                view.setBackground(stateListDrawable);
            }
            
            
            @Override
            public void a(RelativeLayout view, ColorStateList color) {
                
            }
        });
    }
}
