package com.fendaza.marvin.utils;

import android.view.ViewGroup;

/**
 * Creates ManagedSlider views from the parent's context and registers no handlers of its own, so
 * only those added by super.b() apply.
 */
public class SliderMapper extends com.b.a.a.c.f<com.daimajia.slider.library.c_2> {
    
    public SliderMapper(com.b.a.a.c.d_2<com.daimajia.slider.library.c_2> imageViewDescriptor) {
        super(imageViewDescriptor);
    }
    
    @Override
    public com.b.a.a.f.p b(ViewGroup parent, com.google.b.o context,com.google.b.o styleAttrs,
                            com.b.a.a.e.j style, int pos) {
        ManagedSlider i = new ManagedSlider(parent.getContext());
        return i;
    }
    
    @Override
    protected void b() {
        super.b();
      
    }
}
