/*
 * Supplies ManagedCardView as the view that b(parent, ...) creates. Its b() calls the parent's b()
 * first and then adds handlers for three CardView attributes. Each handler receives the
 * attribute's JSON value: the radius and elevation are read as strings and converted with dp(),
 * and the colour handler accepts either a single colour or a ColorStateList and passes it to the
 * card unchanged.
 */
package com.fendaza.marvin.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Creates CardViews that hold a view manager; besides the wrapped handlers it knows the card's
 * corner radius and elevation (in dp) and its background colour.
 */
public class CardViewHandler extends com.b.a.a.c.f<CardView> {
    
    public CardViewHandler(com.b.a.a.c.d_2<CardView> cardViewDescriptor) {
        super(cardViewDescriptor);
    }
    
    @Override
    public com.b.a.a.f.p b(ViewGroup parent, JsonObject layout, JsonObject data,
                            com.b.a.a.e.j style, int pos) {
        // Creates a new card on every call. Its view manager stays null until setViewManager is
        // called.
        return new ManagedCardView(parent.getContext());
    }
    
    @Override
    protected void b() {
        super.b();
        a(new com.b.a.a.c.a_2.a_3("cardCornerRadius"), new com.b.a.a.d.a_2<CardView>() {
            @Override
            public void a(String attribute, JsonElement attributeValue, CardView view) {
                // The radius and the elevation below share the same conversion through dp().
                view.setRadius(dp(view.getContext(), attributeValue.getAsString()));
            }
        });
        a(new com.b.a.a.c.a_2.a_3("cardElevation"), new com.b.a.a.d.a_2<CardView>() {
            @Override
            public void a(String attribute, JsonElement attributeValue, CardView view) {
                view.setCardElevation(dp(view.getContext(), attributeValue.getAsString()));
            }
        });
        // Both overloads pass the colour straight through, so a ColorStateList keeps its per-state
        // colours on the card.
        a(new com.b.a.a.c.a_2.a_3("cardBackgroundColor"), new com.b.a.a.d.b_2<CardView>() {
            @Override
            public void a(CardView view, int color) {
                view.setCardBackgroundColor(color);
            }
            
            @Override
            public void a(CardView view, ColorStateList color) {
                view.setCardBackgroundColor(color);
            }
        });
    }
    
    /**
     * "8dp" or "8" as pixels on this screen.
     */
    static float dp(Context context, String value) {
        // On a screen with density 2.0, "8dp" becomes 8 and then 16 pixels. Every occurrence of
        // "dp" is removed first, and any other non-numeric text, such as "8px", makes parseFloat
        // throw NumberFormatException.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                Float.parseFloat(value.replace("dp", "")), context.getResources().getDisplayMetrics());
    }
    
    static class ManagedCardView extends CardView implements com.b.a.a.f.p {
        /**
         * Null until setViewManager is called; the card only stores the value and hands it back.
         */
        com.b.a.a.f.b.a_2 viewManager;
        
        ManagedCardView(Context context) {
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
