/*
 * SliderLayout that adds only a viewManager field. It is null until setViewManager assigns it, and
 * getViewManager returns the last value stored.
 */
package com.fendaza.marvin.utils;

import android.content.Context;

public class ManagedSlider extends com.daimajia.slider.library.SliderLayout implements com.b.a.a.f.p {
    com.b.a.a.f.b.a_2 viewManager;
    
    public ManagedSlider(Context context) {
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
