package com.fendaza.marvin.utils;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;

/**
 * Creates the LinearLayout that holds a video player: the home screen puts the YouTube fragment
 * into the one with id "YoutubeView", playing the video its "tag" names. Only the wrapped
 * handlers apply.
 */
public class CustomVideoViewHandler extends com.b.a.a.c.f<LinearLayout> {
    
    public CustomVideoViewHandler(com.b.a.a.c.d_2<LinearLayout> linearLayoutDescriptor) {
        super(linearLayoutDescriptor);
    }
    
    @Override
    public com.b.a.a.f.p b(ViewGroup parent, JsonObject layout, JsonObject data,
                            com.b.a.a.e.j style, int pos) {
        return new ManagedLinearLayout(parent.getContext());
    }
}
