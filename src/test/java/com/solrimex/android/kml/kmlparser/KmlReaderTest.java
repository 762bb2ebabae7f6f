/*
 * Runs KmlReader as a SAX handler over a KML resource and over inline documents. It checks the
 * polylines and polygons the reader collects, with their styled widths and colours. It also checks
 * the order of listener calls: started first, one next per placemark and completed last, or error
 * on a malformed document.
 */
package com.solrimex.android.kml.kmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;

import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class KmlReaderTest {

    /**
     * Listener calls in order, filled by the parse helpers during one test.
     */
    private final List<String> events = new ArrayList<>();

    private KmlReader parse() throws Exception {
        // region.kml is loaded from the test class's package on the classpath.
        return parse(getClass().getResourceAsStream("region.kml"));
    }

    private KmlReader parse(InputStream kml) throws Exception {
        KmlReader reader = new KmlReader();
        reader.setParserListener(new KmlReader.ParserListener() {
            public void onStarted() { events.add("started"); }
            public void onCompleted() { events.add("completed"); }
            public void onError(SAXException e) { events.add("error"); }
            public void onNext() { events.add("next"); }
        });
        // The reader is the SAX handler, so parsing drives its callbacks; parser exceptions pass
        // out to the caller.
        SAXParserFactory.newInstance().newSAXParser().parse(kml, reader);
        return reader;
    }

    @Test
    public void parsesStyledLineAndPolygonAndReportsEachPlacemark() throws Exception {
        KmlReader reader = parse();

        assertEquals("started", events.get(0));
        assertEquals("completed", events.get(events.size() - 1));
        // The four entries between started and completed are the per-placemark reports.
        assertEquals(4, events.size() - 2);

        List<PolylineOptions> lines = reader.getPolylineOptionsList();
        assertEquals(1, lines.size());
        assertEquals(3, lines.get(0).getPoints().size());
        assertEquals(3f, lines.get(0).getWidth(), 0f);
        assertEquals(Color.RED, lines.get(0).getColor());
        // KML writes coordinates as longitude,latitude; the test expects them in the LatLng as
        // latitude -1.29 and longitude 36.81.
        assertEquals(-1.29, lines.get(0).getPoints().get(1).latitude, 1e-9);
        assertEquals(36.81, lines.get(0).getPoints().get(1).longitude, 1e-9);

        PolygonOptions polygon = reader.getPolygonOptionsList().get(0);
        assertEquals(4, polygon.getPoints().size());
        assertEquals(Color.RED, polygon.getStrokeColor());
        // Android colours are ARGB, so this fill is alpha 0x7f over pure green, roughly half
        // transparent.
        assertEquals(0x7f00ff00, polygon.getFillColor());
        assertTrue(polygon.isVisible());
    }

    @Test
    public void placemarkWhoseStyleIsUnknownIsSkippedAndParsingGoesOn() throws Exception {
        KmlReader reader = parse();

        // Only one polygon means the placemark with an unknown style added none, yet no error was
        // reported.
        assertEquals(1, reader.getPolygonOptionsList().size());
        assertTrue(events.contains("completed"));
        assertTrue(!events.contains("error"));
    }

    @Test
    public void placemarksAfterAStyleMapAreStillParsed() throws Exception {
        // The StyleMap's nested styleUrl must not disturb the style lookup for the Placemark after
        // it, whose ring closes on its first point.
        KmlReader reader = parse(new ByteArrayInputStream(("<kml><Document><Style id=\"s\"><LineStyle><width>2</width></LineStyle></Style>"
                + "<StyleMap id=\"m\"><Pair><key>normal</key><styleUrl>#s</styleUrl></Pair></StyleMap>"
                + "<Placemark><name>Area</name><styleUrl>#s</styleUrl><Polygon><outerBoundaryIs><LinearRing>"
                + "<coordinates>1,1,0 2,1,0 2,2,0 1,1,0</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark></Document></kml>").getBytes()));

        assertEquals(1, reader.getPolygonOptionsList().size());
        assertEquals("completed", events.get(events.size() - 1));
    }

    @Test
    public void malformedDocumentIsReportedToTheListener() throws Exception {
        try {
            // The Placemark is never closed before </Document>, so the XML is not well-formed.
            parse(new ByteArrayInputStream("<kml><Document><Placemark></Document></kml>".getBytes()));
            // Reached only if the parser accepted the document.
            fail();
        } catch (SAXException expected) {
        }
        // The listener has recorded the failure by the time the exception reaches the caller.
        assertEquals("error", events.get(events.size() - 1));
    }
}
