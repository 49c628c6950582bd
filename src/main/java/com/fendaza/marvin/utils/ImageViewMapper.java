/*
 * Creates a ManagedImageView for a parent and, after super.b(), passes handlers to a under the
 * keys e.a and e.b, one of which puts a given Drawable into the ImageView.
 */
package com.fendaza.marvin.utils;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ImageViewMapper extends com.b.a.a.c.f<ImageView> {
    
    public ImageViewMapper(com.b.a.a.c.d_2<ImageView> imageViewDescriptor) {
        super(imageViewDescriptor);
    }
    
    @Override
    public com.b.a.a.f.p b(ViewGroup parent, JsonObject layout,JsonObject data,
                            com.b.a.a.e.j style, int pos) {
        // Layout, data, style and pos go unused; only the parent's Context builds the view.
        return new ManagedImageView(parent.getContext());
    }
    
    @Override
    protected void b() {
        super.b();
        a(com.b.a.a.c.a_2.e.a, new com.b.a.a.d.d_2<ImageView>() {
            @Override
            public void a(ImageView view, Drawable drawable) {
                // Replaces any current image; a null drawable clears it.
                view.setImageDrawable(drawable);
            }
        });
        a(com.b.a.a.c.a_2.e.b, new com.b.a.a.d.a_2<ImageView>() {
            @Override
            public void a(String attribute, JsonElement attributeValue, ImageView view) {
                
            }
        });
    }
}
