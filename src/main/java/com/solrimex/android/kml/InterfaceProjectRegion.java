package com.solrimex.android.kml;

/**
 * Listener of ProcessAndDownloadKml for a project's region KML.
 */
public interface InterfaceProjectRegion {

    /** The server has a newer KML and its download starts. */
    void downlodingKmlFile();

    /** The KML file is in the cache (true), or could not be had (false). */
    void downloadingDone(boolean isDownloadComplete);

    /** The cached KML's text, when asked for with fetchFileDirectly. */
    void loadKmlToMap(String responce);

    void failedToProcessRequest();
}
