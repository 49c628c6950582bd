/*
 * Creates a ManagedSlider, which is a SliderLayout, from the parent's Context alone. Its b adds
 * nothing beyond super.b().
 */
package com.fendaza.marvin.utils;

import android.view.ViewGroup;

import com.google.gson.JsonObject;

public class SliderMapper extends com.b.a.a.c.f<com.daimajia.slider.library.SliderLayout> {
    
    public SliderMapper(com.b.a.a.c.d_2<com.daimajia.slider.library.SliderLayout> sliderDescriptor) {
        super(sliderDescriptor);
    }
    
    @Override
    public com.b.a.a.f.p b(ViewGroup parent, JsonObject layout,JsonObject data,
                            com.b.a.a.e.j style, int pos) {
        // Layout, data, style and pos are ignored, and a new slider is returned on every call.
        return new ManagedSlider(parent.getContext());
    }
    
    @Override
    protected void b() {
        super.b();
      
    }
}
