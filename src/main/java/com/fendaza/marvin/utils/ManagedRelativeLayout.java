/*
 * RelativeLayout carrying a single viewManager field, null after construction. setViewManager
 * overwrites it and getViewManager reads it back with no checks.
 */
package com.fendaza.marvin.utils;

import android.content.Context;
import android.widget.RelativeLayout;

public class ManagedRelativeLayout extends RelativeLayout implements com.b.a.a.f.p {
    com.b.a.a.f.b.a_2 viewManager;
    
    public ManagedRelativeLayout(Context context) {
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
