package com.fendaza.marvin.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Sets a loaded image as a view's background at the layout's opacity: "custom_opacity" from 0
 * (invisible) to 1 (opaque); a missing or unreadable opacity leaves the image opaque. A failed
 * load leaves the background as it was.
 */
public class BackgroundImageTarget implements Target {
    private final View view;
    private final String opacity;
    
    public BackgroundImageTarget(View view, String opacity) {
        this.view = view;
        this.opacity = opacity;
    }
    
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        BitmapDrawable background = new BitmapDrawable(view.getResources(), bitmap);
        background.setAlpha(alpha());
        view.setBackground(background);
    }
    
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }
    
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
    
    private int alpha() {
        if (opacity == null) {
            return 255;
        }
        try {
            return Math.round(255 * Math.max(0f, Math.min(1f, Float.parseFloat(opacity))));
        } catch (NumberFormatException e) {
            return 255;
        }
    }
}
