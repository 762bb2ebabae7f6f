/*
 * Holds a parsed KML Style and converts each colour to Android's form as it is set. A colour given
 * as KML's 8 hex digits is therefore stored ready for Color.parseColor.
 */
package com.solrimex.android.kml.kmlparser.model;

/**
 * A KML Style: its id with the line and poly styles it holds.
 */
public class Style {

    private String id;
    private LineStyle lineStyle = new LineStyle();
    private PolyStyle polyStyle = new PolyStyle();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public PolyStyle getPolyStyle() {
        return polyStyle;
    }

    /**
     * KML writes colours as aabbggrr; Android's Color.parseColor reads #aarrggbb.
     */
    static String toAndroidColor(String kmlColor) {
        String c = kmlColor.trim();
        if (c.length() != 8) {
            return c;
        }
        // Moves the two-digit groups: "ff0000ff" (alpha ff, blue 00, green 00, red ff) becomes
        // "#ffff0000". Text that is not 8 characters long is returned trimmed, with no #.
        return "#" + c.substring(0, 2) + c.substring(6, 8) + c.substring(4, 6) + c.substring(2, 4);
    }

    public static class PolyStyle {
        private String color;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = toAndroidColor(color);
        }
    }

    /**
     * LineStyle inherits the colour conversion; its width is 1 until set.
     */
    public static class LineStyle extends PolyStyle {
        private float width = 1f;

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }
    }
}
