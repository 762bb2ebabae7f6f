package com.solrimex.android.junk.dynamic_views.images;

/**
 * How many images the tapped preview showed.
 */
public enum ImageType {
    VIEW_SINGLE, VIEW_DOUBLE, VIEW_MULTIPLE
}
