/*
 * Holds one parsed KML Placemark: its name, description, style reference or resolved Style,
 * visibility, and a type flag that picks which of three geometries carries the shape. Each
 * Geometry turns KML coordinate text into LatLng points, swapping KML's longitude-first order to
 * latitude-first. It can then give back the first point or a centre.
 */
package com.solrimex.android.kml.kmlparser.model;

import com.google.android.gms.maps.model.LatLng;
import com.solrimex.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A KML Placemark. Its type is 2 for a point, 1 for a line string and anything else for a polygon;
 * each geometry keeps the text of its coordinates ("lng,lat[,alt] lng,lat[,alt] ...").
 */
public class PlaceMark {

    private String name;
    private String description;
    private String styleUrl;
    private Style style;
    /**
     * Defaults to 1 when no visibility value is set.
     */
    private int visibility = 1;
    /**
     * Defaults to 0, which the type rule above treats as a polygon.
     */
    private int placeMarkType;
    /**
     * All three geometries exist from the start, so their getters never return null, whichever
     * type is set.
     */
    private Geometry polyPoint = new Geometry();
    private Geometry polyLine = new Geometry();
    private Geometry polygon = new Geometry();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    public void setStyleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getPlaceMarkType() {
        return placeMarkType;
    }

    public void setPlaceMarkType(int placeMarkType) {
        this.placeMarkType = placeMarkType;
    }

    public Geometry getPolyPoint() {
        return polyPoint;
    }

    public Geometry getPolyLine() {
        return polyLine;
    }

    public Geometry getPolygon() {
        return polygon;
    }

    public static class Geometry {
        private List<LatLng> coordinatesList = new ArrayList<>();

        public void setCoordinates(String coordinates) {
            coordinatesList = new ArrayList<>();
            // Splitting the trimmed text on runs of whitespace gives one tuple per point; for
            // example "10.5,45.2,0 11,46" gives LatLng(45.2, 10.5) then LatLng(46, 11), because
            // latitude is the second part. Tuples with fewer than two parts are skipped, so empty
            // text leaves an empty list, while a non-numeric part makes parseDouble throw.
            for (String tuple : coordinates.trim().split("\\s+")) {
                String[] parts = tuple.split(",");
                if (parts.length >= 2) {
                    coordinatesList.add(new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[0])));
                }
            }
        }

        public List<LatLng> getCoordinatesList() {
            return coordinatesList;
        }

        /** The first point: a Point has only one. */
        public LatLng getLocation() {
            // Throws IndexOutOfBoundsException when no coordinates were parsed.
            return coordinatesList.get(0);
        }

        /** The middle of the points' bounding box. */
        public LatLng getCenterCoordinates() {
            return Utils.getCenterOfPolygon(coordinatesList);
        }
    }
}
