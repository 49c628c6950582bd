/*
 * Switches an activity between immersive full screen and normal display: hideChrome sets the
 * immersive system UI flags on the window's decor view and hides the given views, and showChrome
 * restores both. The views are fixed at construction; with none passed, only the system bars
 * change.
 */
package com.vellaza.baselib.util;

import android.app.Activity;
import android.view.View;

public class FullScreenController {

    private Activity activity;
    private View[] views;

    public FullScreenController(Activity activity, View... views) {
        this.activity = activity;
        this.views = views;
    }

    private void setImmersiveFlags(View decorView) {
        // STICKY keeps the bars hidden after a swipe briefly reveals them, and the LAYOUT flags
        // let content draw beneath the bars.
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        decorView.setSystemUiVisibility(flags);
    }

    private void clearImmersiveFlags(View decorView) {
        // setSystemUiVisibility replaces the whole flag set, so writing only LAYOUT_STABLE drops
        // every immersive bit at once.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public void hideChrome() {
        View decorView = this.activity.getWindow().getDecorView();
        this.setImmersiveFlags(decorView);
        for (View view : this.views) {
            view.setVisibility(View.GONE);
            view.invalidate();
        }
    }

    public void showChrome() {
        View decorView = this.activity.getWindow().getDecorView();
        this.clearImmersiveFlags(decorView);
        for (View view : this.views) {
            view.setVisibility(View.VISIBLE);
            view.invalidate();
        }
    }

}
