package com.solrimex.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button in the app's Gill Sans face, like GillSansTextView.
 */
public class FontEnabledButton extends AppCompatButton {

    public FontEnabledButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(GillSansTextView.getGillSans(context));
    }
}
