/*
 * Supplies ManagedTextView as the view that b(parent, ...) creates. Its b() calls the parent's b()
 * first and then adds handlers for five TextView attributes. Each handler reads the attribute's
 * JSON value as a string, except the colour handler, which is given a colour or a ColorStateList.
 * The style and gravity handlers act only on exact matches and otherwise leave the view as it was.
 */
package com.fendaza.marvin.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Creates TextViews that hold a view manager; besides the wrapped handlers it knows text, text
 * colour, text size (in sp), bold style and gravity ("center", "left" or "right").
 */
public class CustomTextViewHandler extends com.b.a.a.c.f<TextView> {
    
    public CustomTextViewHandler(com.b.a.a.c.d_2<TextView> textViewDescriptor) {
        super(textViewDescriptor);
    }
    
    @Override
    public com.b.a.a.f.p b(ViewGroup parent, JsonObject layout, JsonObject data,
                            com.b.a.a.e.j style, int pos) {
        // Creates a new text view on every call. Its view manager stays null until setViewManager
        // is called.
        return new ManagedTextView(parent.getContext());
    }
    
    @Override
    protected void b() {
        super.b();
        a(new com.b.a.a.c.a_2.a_3("text"), new com.b.a.a.d.a_2<TextView>() {
            @Override
            public void a(String attribute, JsonElement attributeValue, TextView view) {
                view.setText(attributeValue.getAsString());
            }
        });
        a(new com.b.a.a.c.a_2.a_3("textColor"), new com.b.a.a.d.b_2<TextView>() {
            @Override
            public void a(TextView view, int color) {
                view.setTextColor(color);
            }
            
            @Override
            public void a(TextView view, ColorStateList color) {
                // A ColorStateList is passed through whole, so the text keeps its per-state
                // colours.
                view.setTextColor(color);
            }
        });
        a(new com.b.a.a.c.a_2.a_3("textSize"), new com.b.a.a.d.a_2<TextView>() {
            @Override
            public void a(String attribute, JsonElement attributeValue, TextView view) {
                // "14sp" becomes 14 in sp units, which Android scales by the user's font-size
                // setting. Every "sp" in the string is removed first, and other non-numeric text
                // makes parseFloat throw.
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        Float.parseFloat(attributeValue.getAsString().replace("sp", "")));
            }
        });
        a(new com.b.a.a.c.a_2.a_3("textStyle"), new com.b.a.a.d.a_2<TextView>() {
            @Override
            public void a(String attribute, JsonElement attributeValue, TextView view) {
                // Only the exact value "bold" changes anything. Any other value, including
                // "normal", leaves the current typeface, so text that was set bold earlier stays
                // bold.
                if (attributeValue.getAsString().equals("bold")) {
                    // Passing the current typeface keeps its family and adds the bold style to it.
                    view.setTypeface(view.getTypeface(), Typeface.BOLD);
                }
            }
        });
        a(new com.b.a.a.c.a_2.a_3("gravity"), new com.b.a.a.d.a_2<TextView>() {
            @Override
            public void a(String attribute, JsonElement attributeValue, TextView view) {
                // The match is exact and case-sensitive, so values like "Center" or
                // "center_vertical" leave the gravity unchanged.
                if (attributeValue.getAsString().equals("center")) {
                    view.setGravity(Gravity.CENTER);
                } else if (attributeValue.getAsString().equals("right")) {
                    view.setGravity(Gravity.RIGHT);
                } else if (attributeValue.getAsString().equals("left")) {
                    view.setGravity(Gravity.LEFT);
                }
            }
        });
    }
    
    static class ManagedTextView extends TextView implements com.b.a.a.f.p {
        /**
         * Null until setViewManager is called; the view only stores the value and hands it back.
         */
        com.b.a.a.f.b.a_2 viewManager;
        
        ManagedTextView(Context context) {
            super(context);
        }
        
        @Override
        public com.b.a.a.f.b.a_2 getViewManager(){
            return viewManager;
        }
        
        @Override
        public void setViewManager(com.b.a.a.f.b.a_2 viewManager) {
            this.viewManager = viewManager;
        }
    }
}
