package com.solrimex.android.kml;

import android.content.Context;

/**
 * Brings a project's region KML up to date off the UI thread (ProcessAndDownloadKml); with
 * isToBringContent the listener also gets the file's text.
 */
public class MyRunnableMap implements Runnable {

    private final InterfaceProjectRegion interfaceProjectRegion;
    private final String projectId;
    private final boolean isToBringContent;
    private final Context context;

    public MyRunnableMap(InterfaceProjectRegion interfaceProjectRegion, String projectId, boolean isToBringContent, Context context) {
        this.interfaceProjectRegion = interfaceProjectRegion;
        this.projectId = projectId;
        this.isToBringContent = isToBringContent;
        this.context = context;
    }

    @Override
    public void run() {
        new ProcessAndDownloadKml(interfaceProjectRegion, projectId, context).callServiceForFileExistence(isToBringContent);
    }
}
