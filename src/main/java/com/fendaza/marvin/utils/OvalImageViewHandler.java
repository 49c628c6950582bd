/*
 * Creates each image view already clipped to an oval and adds a "background" handler that swaps in
 * an oval filled with the given colour. The clip depends on the background staying an oval.
 */
package com.fendaza.marvin.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;

/**
 * An ImageViewMapper whose images are clipped to an oval; "background" fills the oval behind it.
 */
public class OvalImageViewHandler extends ImageViewMapper {
    
    public OvalImageViewHandler(com.b.a.a.c.d_2<ImageView> imageViewDescriptor) {
        super(imageViewDescriptor);
    }
    
    @Override
    public com.b.a.a.f.p b(ViewGroup parent, JsonObject layout, JsonObject data,
                            com.b.a.a.e.j style, int pos) {
        ManagedImageView image = new ManagedImageView(parent.getContext());
        // By default a view's outline comes from its background. This transparent oval therefore
        // sets the shape that clipToOutline cuts the image to, even when no "background" attribute
        // is given.
        image.setBackground(oval(Color.TRANSPARENT));
        image.setClipToOutline(true);
        return image;
    }
    
    @Override
    protected void b() {
        super.b();
        a(new com.b.a.a.c.a_2.a_3("background"), new com.b.a.a.d.b_2<ImageView>() {
            @Override
            public void a(ImageView view, int color) {
                // Replacing the background with another oval keeps the oval clip.
                view.setBackground(oval(color));
            }
            
            @Override
            public void a(ImageView view, ColorStateList color) {
                // Only the default colour of a ColorStateList is kept, so the fill does not change
                // with state.
                view.setBackground(oval(color.getDefaultColor()));
            }
        });
    }
    
    private static GradientDrawable oval(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
