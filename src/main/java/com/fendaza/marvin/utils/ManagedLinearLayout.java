/*
 * LinearLayout that holds one viewManager reference. setViewManager stores it and getViewManager
 * returns it; it stays null until first set.
 */
package com.fendaza.marvin.utils;

import android.content.Context;
import android.widget.LinearLayout;

public class ManagedLinearLayout extends LinearLayout implements com.b.a.a.f.p {
    com.b.a.a.f.b.a_2 viewManager;
    
    public ManagedLinearLayout(Context context) {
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
