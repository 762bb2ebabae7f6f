/*
 * Shows a view by fading it in from transparent over 300 ms, or hides it at once with GONE so that
 * it takes no space.
 */
package com.solrimex.android.junk.dynamic_views;

import android.view.View;

/**
 * Shows a question fading in, or hides it.
 */
public class ViewAnimation {

    public void showViewAnim(View view, boolean show) {
        // Stops any fade still running before the new state is set.
        view.animate().cancel();
        if (show) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(300);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
