package com.solrimex.android.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView in the app's Gill Sans face (assets/fonts/GillSans.ttf).
 */
public class GillSansTextView extends AppCompatTextView {

    private static Typeface gillSans;

    public GillSansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // keeps the textStyle the layout gave
        setTypeface(getGillSans(context), getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
    }

    /** The font, loaded once; null (the default face) if the asset is missing. */
    static Typeface getGillSans(Context context) {
        if (gillSans == null) {
            try {
                gillSans = Typeface.createFromAsset(context.getAssets(), "fonts/GillSans.ttf");
            } catch (RuntimeException e) {
                return null;
            }
        }
        return gillSans;
    }
}
