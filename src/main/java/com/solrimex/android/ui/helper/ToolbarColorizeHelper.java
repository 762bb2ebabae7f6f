/*
 * Tints a toolbar in one colour. colorizeToolbar sets the title colours and runs paintIcons now
 * and again after a post. paintIcons applies an SRC_ATOP colour filter to image buttons, menu item
 * drawables and the overflow icon.
 */
package com.solrimex.android.ui.helper;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

/**
 * Paints a toolbar's title, subtitle and icons (navigation, menu items, overflow) in one colour.
 */
public class ToolbarColorizeHelper {

    public static void colorizeToolbar(Toolbar toolbar, int color, Activity activity) {
        toolbar.setTitleTextColor(color);
        toolbar.setSubtitleTextColor(color);
        // Menu item views are added once the activity's options menu is built, so the icons are
        // painted again after that.
        paintIcons(toolbar, color);
        toolbar.post(() -> {
            // Skipped when the activity is finishing by the time the posted task runs.
            if (!activity.isFinishing()) {
                paintIcons(toolbar, color);
            }
        });
    }

    private static void paintIcons(Toolbar toolbar, int color) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The toolbar's ImageButton children hold icons such as the navigation button; the
            // filter tints the image itself.
            if (child instanceof ImageButton) {
                ((ImageButton) child).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            } else if (child instanceof ActionMenuView) {
                ActionMenuView menuView = (ActionMenuView) child;
                for (int j = 0; j < menuView.getChildCount(); j++) {
                    View item = menuView.getChildAt(j);
                    // Action menu items are drawn as TextViews whose compound drawables carry the
                    // icons.
                    if (item instanceof TextView) {
                        for (Drawable drawable : ((TextView) item).getCompoundDrawables()) {
                            if (drawable != null) {
                                // mutate gives this view its own drawable state, so the tint
                                // doesn't spread to other users of the same resource.
                                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            }
                        }
                    }
                }
            }
        }
        Drawable overflow = toolbar.getOverflowIcon();
        if (overflow != null) {
            overflow.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
