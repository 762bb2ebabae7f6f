/*
 * A SAX handler that turns a KML document into Maps PolygonOptions, PolylineOptions and
 * MarkerOptions, collected in four lists that are read after parsing. startElement and endElement
 * both route to checkElement. It records the open leaf element in status so that characters()
 * buffers its text, and on each end tag it stores that text in the current Style or PlaceMark.
 * Styles are kept in document order, and a placemark's styleUrl can only match styles that appear
 * before it. At each placemark's end, setPlaceMarker converts it by type and the listener's onNext
 * fires.
 */
package com.solrimex.android.kml.kmlparser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.solrimex.android.kml.kmlparser.model.PlaceMark;
import com.solrimex.android.kml.kmlparser.model.Style;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that parses a KML document into Google Maps polygon, polyline and marker options.
 */

public class KmlReader extends DefaultHandler {

    private List<com.google.android.gms.maps.model.PolylineOptions> polylineOptionsList;
    private List<com.google.android.gms.maps.model.PolygonOptions> polygonOptionsList;
    private List<com.google.android.gms.maps.model.MarkerOptions> markerPolygonOptionsList;
    private List<com.google.android.gms.maps.model.MarkerOptions> markerPolyPointOptionsList;
    private ParserListener parserListener;
    private PlaceMark placemark;
    /**
     * Holds the current leaf element's text. It is replaced on each leaf start tag, so end
     * handlers read only that element's content.
     */
    private StringBuilder builder;
    private Style style;
    private List<Style> styleList;
    /**
     * Mark whether a color end tag falls inside LineStyle or PolyStyle. LineStyle is checked first
     * if both are set.
     */
    private boolean isLineStyle = false;
    private boolean isPolyStyle = false;
    /**
     * The lowercase name of the open leaf element, or "none" after any leaf closes. Style,
     * LineStyle, PolyStyle, Placemark and Point never change it.
     */
    private String status;
    private static final String ELEMENT_NONE = "none";
    private static final String ELEMENT_STYLE = "style";
    private static final String ELEMENT_LINESTYLE = "linestyle";
    private static final String ELEMENT_COLOR = "color";
    private static final String ELEMENT_WIDTH = "width";
    private static final String ELEMENT_POLYSTYLE = "polystyle";
    private static final String ELEMENT_PLACEMARK = "placemark";
    private static final String ELEMENT_NAME = "name";
    private static final String ELEMENT_VISIBILITY = "visibility";
    private static final String ELEMENT_DESCRIPTION = "description";
    private static final String ELEMENT_STYLEID = "styleurl";
    private static final String ELEMENT_COORDINATES = "coordinates";
    private static final String ELEMENT_LINE_STRING = "linestring";
    private static final String ELEMENT_POINT = "point";

    /**
     * Constructor.
     */
    public KmlReader() {
        // Every list starts empty, so parsing two documents with one instance accumulates the
        // results of both.
        super();
        styleList = new ArrayList<>();
        status = ELEMENT_NONE;
        builder = new StringBuilder();

        polygonOptionsList = new ArrayList<>();
        markerPolygonOptionsList = new ArrayList<>();
        polylineOptionsList = new ArrayList<>();
        markerPolyPointOptionsList = new ArrayList<>();
    }

    /**
     * Set up parser listener.
     *
     * @param parserListener Parser Listener.
     */
    public void setParserListener(ParserListener parserListener) {
        this.parserListener = parserListener;
    }

    /**
     * Started parsing.
     *
     * @throws SAXException SAXException on exception.
     */
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Each listener callback is optional and checked for null.
        if (parserListener != null) {
            parserListener.onStarted();
        }
    }

    /**
     * Start parsing element.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Matching uses qName, so a prefixed tag such as kml:Placemark matches none of the names.
        checkElement(qName, true, attributes);
    }

    /**
     * End Parsing element.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        checkElement(qName, false, null);
    }

    /**
     * Completed parsing.
     *
     * @throws SAXException SAXException on exception.
     */
    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        if (parserListener != null) {
            parserListener.onCompleted();
        }
    }

    /**
     * Read characters.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // A parser may deliver one element's text in several chunks, so chunks are appended. Text
        // of any element not listed here is discarded.
        switch (status) {
            case ELEMENT_COLOR:
            case ELEMENT_WIDTH:
            case ELEMENT_NAME:
            case ELEMENT_VISIBILITY:
            case ELEMENT_DESCRIPTION:
            case ELEMENT_STYLEID:
            case ELEMENT_COORDINATES:
            case ELEMENT_LINE_STRING:
                if (length > 0) {
                    builder.append(new String(ch, start, length));
                }
                break;
        }
    }

    /**
     * Warning parsing.
     */
    @Override
    public void warning(SAXParseException e) throws SAXException {
        // DefaultHandler's warning and error do nothing, so parsing continues after the listener
        // is told.
        super.warning(e);
        if (parserListener != null) {
            parserListener.onError(e);
        }
    }

    /**
     * Error parsing.
     */
    @Override
    public void error(SAXParseException e) throws SAXException {
        super.error(e);
        if (parserListener != null) {
            parserListener.onError(e);
        }
    }

    /**
     * Error parsing.
     */
    @Override
    public void fatalError(SAXParseException e) throws SAXException {
        // The listener hears first: the default fatalError throws, which ends the parse.
        if (parserListener != null) {
            parserListener.onError(e);
        }
        super.fatalError(e);
    }

    /**
     * Check KML element.
     */
    private void checkElement(String qName, boolean isStart, Attributes attributes) {
        // Every name other than these five container elements counts as a leaf. Its start sets
        // status and a fresh builder, and its end resets status to none.
        if (!qName.toLowerCase().equalsIgnoreCase(ELEMENT_STYLE) &&
                !qName.toLowerCase().equalsIgnoreCase(ELEMENT_LINESTYLE) &&
                !qName.toLowerCase().equalsIgnoreCase(ELEMENT_POLYSTYLE) &&
                !qName.toLowerCase().equalsIgnoreCase(ELEMENT_PLACEMARK) &&
                !qName.toLowerCase().equalsIgnoreCase(ELEMENT_POINT)) {
            if (isStart) {
                status = qName.toLowerCase();
                builder = new StringBuilder();
            } else {
                status = ELEMENT_NONE;
            }
        }

        // The name is lowercased, so tag case does not matter: "LineStyle" and "linestyle" take
        // the same branch.
        switch (qName.toLowerCase()) {

            case ELEMENT_STYLE:
                if (isStart) {
                    style = new Style();
                    if (attributes != null) {
                        style.setId(attributes.getValue("id"));
                    }
                } else {
                    // A style is added at its end tag even if it had no id attribute.
                    styleList.add(style);
                    style = null;
                }
                break;

            case ELEMENT_LINESTYLE:
                // This is true between the opening and closing tags and false afterwards.
                isLineStyle = isStart;
                break;

            case ELEMENT_POLYSTYLE:
                isPolyStyle = isStart;
                break;

            case ELEMENT_COLOR:
                // A color with neither flag set, such as one outside LineStyle and PolyStyle, is
                // ignored.
                if (!isStart) {
                    if (isLineStyle) {
                        if (style.getLineStyle() != null) {
                            style.getLineStyle().setColor(builder.toString());
                        }
                    } else if (isPolyStyle) {
                        style.getPolyStyle().setColor(builder.toString());
                    }
                }
                break;

            case ELEMENT_WIDTH:
                // Empty text is skipped. Otherwise the text is parsed as a float, for example
                // "2.5" gives 2.5f.
                if (!isStart && !TextUtils.isEmpty(builder.toString()) && style.getLineStyle() != null) {
                    style.getLineStyle().setWidth(Float.parseFloat(builder.toString()));
                }
                break;

            case ELEMENT_PLACEMARK:
                if (isStart) {
                    placemark = new PlaceMark();
                } else {
                    // The placemark is converted before onNext, so the listener sees the lists
                    // already updated.
                    setPlaceMarker(placemark);
                    if (parserListener != null) {
                        parserListener.onNext();
                    }
                    placemark = null;
                }
                break;

            case ELEMENT_NAME:
                if (!isStart && placemark != null) {
                    // Trims the name and strips trailing hyphens, for example " Block A-- "
                    // becomes "Block A".
                    String name = builder.toString().trim().replaceAll("-+$", "");
                    placemark.setName(name);
                }
                break;

            case ELEMENT_VISIBILITY:
                if (!isStart && placemark != null && !TextUtils.isEmpty(builder.toString())) {
                    // Parsed as an integer. Only 1 makes a polygon visible in setPlaceMarker.
                    placemark.setVisibility(Integer.parseInt(builder.toString()));
                }
                break;

            case ELEMENT_DESCRIPTION:
                if (!isStart && placemark != null) {
                    placemark.setDescription(builder.toString());
                }
                break;

            // A styleUrl outside a placemark, such as a StyleMap pair's, is ignored.
            case ELEMENT_STYLEID:
                if (!isStart && placemark != null) {
                    // Drops the first character, the "#" of a local reference, so "#zone1" becomes
                    // "zone1". It then takes the first earlier style whose trimmed id matches,
                    // ignoring case.
                    placemark.setStyleUrl(builder.toString().substring(1));
                    for (Style style : styleList) {
                        if (style.getId().toLowerCase().trim().equalsIgnoreCase(placemark.getStyleUrl().toLowerCase().trim())) {
                            placemark.setStyle(style);
                            break;
                        }
                    }
                }
                break;

            case ELEMENT_COORDINATES:
                if (!isStart) {
                    // 2 = point, 1 = polyline, anything else = polygon
                    if (placemark.getPlaceMarkType() == 2) {
                        // Point and LineString start tags set the type before their coordinates
                        // close, so the text reaches the matching shape.
                        placemark.getPolyPoint().setCoordinates(builder.toString());
                    } else if (placemark.getPlaceMarkType() == 1) {
                        placemark.getPolyLine().setCoordinates(builder.toString());
                    } else {
                        placemark.getPolygon().setCoordinates(builder.toString());
                    }
                }
                break;

            case ELEMENT_LINE_STRING:
                if (isStart) {
                    // Runs at the opening tag so the type is already known when the nested
                    // coordinates end.
                    placemark.setPlaceMarkType(1);
                }
                break;

            case ELEMENT_POINT:
                if (isStart) {
                    placemark.setPlaceMarkType(2);
                }
                break;
        }
    }

    public List<com.google.android.gms.maps.model.PolygonOptions> getPolygonOptionsList() {
        return polygonOptionsList;
    }

    public List<com.google.android.gms.maps.model.MarkerOptions> getMarkerPolygonOptionsList() {
        return markerPolygonOptionsList;
    }

    public List<com.google.android.gms.maps.model.PolylineOptions> getPolylineOptionsList() {
        return polylineOptionsList;
    }

    public List<com.google.android.gms.maps.model.MarkerOptions> getMarkerPolyPointOptionsList() {
        return markerPolyPointOptionsList;
    }


    /**
     * Any exception while building drops the rest of this placemark silently and parsing goes on.
     * For a polygon, the shape is added before its label, so a failing label still leaves the
     * polygon in its list.
     */
    private void setPlaceMarker(PlaceMark placemark) {
        try {
            if (placemark.getPlaceMarkType() == 2) {

                // Points need no style: each gets an orange default marker titled with its name.
                com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions()
                        .title(placemark.getName())
                        .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_ORANGE))
                        .position(placemark.getPolyPoint().getLocation());
                markerPolyPointOptionsList.add(options);
            } else if (placemark.getPlaceMarkType() == 1) {

                // The line is black unless the matched line style has a non-empty color, which
                // then replaces it.
                com.google.android.gms.maps.model.PolylineOptions polylineOption = new com.google.android.gms.maps.model.PolylineOptions()
                        .width(placemark.getStyle().getLineStyle().getWidth())
                        .color(Color.BLACK)
                        .geodesic(true)
                        .clickable(true)
                        .addAll(placemark.getPolyLine().getCoordinatesList());
                if (!TextUtils.isEmpty(placemark.getStyle().getLineStyle().getColor())) {
                    polylineOption.color(Color.parseColor(placemark.getStyle().getLineStyle().getColor()));
                }
                polylineOptionsList.add(polylineOption);
            } else {
                // Stroke and fill default to black, and the polygon is visible only when its
                // visibility is 1.
                com.google.android.gms.maps.model.PolygonOptions polygonOptions = new com.google.android.gms.maps.model.PolygonOptions()
                        .strokeWidth(placemark.getStyle().getLineStyle().getWidth())
                        .strokeColor(Color.BLACK)
                        .fillColor(Color.BLACK)
                        .visible(placemark.getVisibility() == 1)
                        .geodesic(true)
                        .clickable(true)
                        .addAll(placemark.getPolygon().getCoordinatesList());
                if (!TextUtils.isEmpty(placemark.getStyle().getLineStyle().getColor())) {
                    polygonOptions.strokeColor(Color.parseColor(placemark.getStyle().getLineStyle().getColor()));
                }
                if (!TextUtils.isEmpty(placemark.getStyle().getPolyStyle().getColor())) {
                    polygonOptions.fillColor(Color.parseColor(placemark.getStyle().getPolyStyle().getColor()));
                }
                polygonOptionsList.add(polygonOptions);
                // A named polygon also gets a marker at its center whose icon is the name drawn as
                // bold black text at size 20.
                String text = placemark.getName();
                if (!TextUtils.isEmpty(text)) {
                    com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions()
                            .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(textAsBitmap(text, 20.0f, Color.BLACK)))
                            .position(placemark.getPolygon().getCenterCoordinates());
                    markerPolygonOptionsList.add(options);
                }
            }
        } catch (Exception e) {

        }
    }
    /**
     * Sizes the bitmap to the text. The width is measureText rounded, for example 41.3 gives 41,
     * and the height is ascent plus descent, rounded. Drawing at baseline -ascent puts the tallest
     * glyphs at the top edge. createBitmap rejects a zero width, which is why the caller passes
     * only non-empty text.
     */
    private Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        if (image.isRecycled()) {
            image.recycle();
        }
        return image;
    }

    /**
     * ParseListener with callback functions
     */
    public interface ParserListener {

        /**
         * Started parsing kml file.
         */
        void onStarted();

        /**
         * Parsing kml file is completed.
         */
        void onCompleted();

        /**
         * Parsing kml file on error.
         */
        void onError(SAXException e);


        /**
         * Fires once per placemark, after its conversion has been attempted.
         */
        void onNext();
    }
}
