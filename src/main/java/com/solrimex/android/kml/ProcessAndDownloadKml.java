/*
 * Checks a project's cached KML region file against a remote service, then either downloads a
 * fresh copy or loads the cached text, and reports each outcome to an InterfaceProjectRegion
 * listener. The cached file's name encodes a date, which callServiceForFileExistence decodes and
 * sends as the sync date. When the service reports an update, DownloadFileFromURL streams the new
 * file to the path built by getFileName from fileDate. Otherwise the cached file is read either
 * synchronously or on an AsyncTask, and its text goes to loadKmlToMap. kmlDownloadedFile and
 * myFile are shared state set by the check and by the async fetch, so fetchFileDirectly(false)
 * depends on one of them having run first.
 */
package com.solrimex.android.kml;

import android.content.Context;
import android.os.AsyncTask;

import com.solrimex.android.http.client.RestClient;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.utils.DateUtils;
import com.solrimex.android.utils.DialogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProcessAndDownloadKml {

    private InterfaceProjectRegion interfaceProjectRegion;
    private String projectId;
    private Context context;
    private File myFile, kmlDownloadedFile;
    private AppPreference appPreference;
    /**
     * Captured once at construction, so every file this instance writes is named from that moment,
     * not from when its download ends.
     */
    private String fileDate = DateUtils.currentTimeToUTC();

    public ProcessAndDownloadKml(InterfaceProjectRegion interfaceProjectRegion, String projectId, Context context) {
        this.interfaceProjectRegion = interfaceProjectRegion;
        this.projectId = projectId;
        this.context = context;
        appPreference = AppPreference.getInstance(this.context);
    }

    /**
     * With isToBringContent true, a cached file is loaded right away when the service reports no
     * update; an updated region is only downloaded and never loaded here.
     */
    void callServiceForFileExistence(final boolean isToBringContent) {
        kmlDownloadedFile = null;
        myFile = new File(context.getCacheDir(), "WVS/project_" + projectId);
        File dir = new File(myFile, "/");
        String downloadedFileName = "01s02s2000_04c30_pm.kml";
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            // Only the first entry that listFiles returns is examined. An empty file there is
            // deleted and treated as absent, so the default name's date is sent instead.
            File[] file = dir.listFiles();
            if (file != null && file.length > 0) {
                if (file[0].length() == 0) {
                    file[0].delete();
                } else {
                    downloadedFileName = file[0].getName();
                    kmlDownloadedFile = file[0];
                }
            }
        }
        // These replacements undo getFileName's encoding: "s" becomes "/", "_" becomes a space and
        // "c" becomes ":". Everything before the last dot, the extension, becomes the sync date.
        downloadedFileName = downloadedFileName.replace("s", "/");
        downloadedFileName = downloadedFileName.replace("_", " ");
        downloadedFileName = downloadedFileName.replace("c", ":");
        String downloadedDate = downloadedFileName.substring(0, downloadedFileName.lastIndexOf('.'));
        final MapRegionKml mapRegionKml = new MapRegionKml();
        mapRegionKml.setSyncDate(downloadedDate);
        // Integer.valueOf throws NumberFormatException if projectId is not a decimal integer.
        mapRegionKml.setProjectId(Integer.valueOf(projectId));
        mapRegionKml.setUserId(appPreference.getUserId());
        RestClient.getInstance(context).getApiService().GetMapRegionKml(
                mapRegionKml, new Callback<ResponeMapRegionKml>() {
                    @Override
                    public void success(ResponeMapRegionKml responeMapRegionKml, Response response) {
                        // A status of 0 ends the callback without any listener call, so the caller
                        // hears neither success nor failure.
                        if (responeMapRegionKml.getStatus() == 0) {
                            return;
                        }
                        String path = responeMapRegionKml.getFilePath();
                        // The stale cached file is deleted before the download starts, so an
                        // interrupted download leaves no old copy behind.
                        if (responeMapRegionKml.getIsUpdated() && kmlDownloadedFile != null) {
                            kmlDownloadedFile.delete();
                            interfaceProjectRegion.downlodingKmlFile();
                            downloadKmlFile(path);
                        } else if (responeMapRegionKml.getIsUpdated() && kmlDownloadedFile == null) {
                            interfaceProjectRegion.downlodingKmlFile();
                            downloadKmlFile(path);
                        } else {
                            // With no update and no cached file, the listener gets a failure and
                            // then still gets downloadingDone(true), but no content.
                            if (kmlDownloadedFile == null) {
                                interfaceProjectRegion.failedToProcessRequest();
                            }
                            interfaceProjectRegion.downloadingDone(true);
                            if (isToBringContent && kmlDownloadedFile != null) {
                                fetchFileDirectly(false);
                            }
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        interfaceProjectRegion.failedToProcessRequest();
                    }
                });

    }

    /**
     * The synchronous path reads whatever kmlDownloadedFile the last check left. An IOException is
     * only logged, and the text read so far still goes to loadKmlToMap.
     */
    public void fetchFileDirectly(boolean isAsync) {
        if (isAsync) {
            fetchFileAsync();
            return;
        }
        StringBuilder text = new StringBuilder();
        BufferedReader br = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(kmlDownloadedFile);
            br = new BufferedReader(fileReader);
            String line;

            // readLine strips line terminators, so the lines are joined with nothing between them.
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        interfaceProjectRegion.loadKmlToMap(text.toString());
    }


    /**
     * Rescans the cache directory instead of relying on kmlDownloadedFile, then reads in the
     * background. A null result, from a missing file or a read error, becomes
     * failedToProcessRequest on the UI thread.
     */
    private void fetchFileAsync() {
        AsyncTask<Void, Void, StringBuilder> asyncKmlProcess = new AsyncTask<Void, Void, StringBuilder>() {
            @Override
            protected StringBuilder doInBackground(Void... params) {

                StringBuilder text = new StringBuilder();
                kmlDownloadedFile = null;
                myFile = new File(context.getCacheDir(), "WVS/project_" + projectId);
                File dir = new File(myFile, "/");
                if (!dir.exists()) {
                    dir.mkdirs();
                } else {
                    File[] file = dir.listFiles();
                    if (file != null && file.length > 0) {
                        if (file[0].length() == 0) {
                            file[0].delete();
                        } else {
                            kmlDownloadedFile = file[0];
                        }
                    }
                }
                String line;
                if (kmlDownloadedFile == null) {
                    return null;
                }
                FileReader fileReader = null;
                BufferedReader br = null;
                try {
                    fileReader = new FileReader(kmlDownloadedFile);
                    br = new BufferedReader(fileReader);
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                    }
                } catch (IOException e) {
                    return null;
                } finally {
                    try {
                        if (br != null) {
                            br.close();
                        }
                        if (fileReader != null) {
                            fileReader.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                return text;
            }

            @Override
            protected void onPostExecute(StringBuilder builder) {
                super.onPostExecute(builder);
                if (builder == null) {
                    interfaceProjectRegion.failedToProcessRequest();
                } else {
                    interfaceProjectRegion.loadKmlToMap(builder.toString());
                }
            }
        };
        asyncKmlProcess.execute();
    }

    /**
     * Pairs by index with getValues: ProjectId with projectId and SyncDate with syncDate.
     */
    private ArrayList<String> getKeys() {
        ArrayList<String> params = new ArrayList<>();
        params.add("ProjectId");
        params.add("SyncDate");
        return params;
    }

    private ArrayList<String> getValues(String projectId, String syncDate) {
        ArrayList<String> values = new ArrayList<>();
        values.add(projectId);
        values.add(syncDate);
        return values;
    }

    private void downloadKmlFile(String path) {
        new DownloadFileFromURL().execute(path);
    }

    /**
     * Streams the KML at the given URL into the file named by getFileName, under a progress
     * dialog. doInBackground returns null, or the error that stopped the download.
     */
    private class DownloadFileFromURL extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtils.displayProgress(context);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                // Asks the server not to compress the body, so that getContentLength can report
                // the byte count that the progress percentage divides by.
                conection.setRequestProperty("Accept-Encoding", "identity");
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream to write file
                OutputStream output = new FileOutputStream(getFileName());
                byte data[] = new byte[1024];
                // Progress is total*100/length; for example, 512 of 2048 bytes gives 25.
                // onProgressUpdate ignores it.
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // A part-written file would pass for the current region on the next check.
                new File(getFileName()).delete();
                // Any failure, including a malformed URL, deletes the target and returns the
                // exception text. onPostExecute only checks whether the value is null.
                return e.toString();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * When a listener is set, this code leaves the progress dialog open and only closes it
         * when there is no listener.
         */
        @Override
        protected void onPostExecute(String error) {
            if (interfaceProjectRegion != null) {
                interfaceProjectRegion.downloadingDone(error == null);
            } else {
                DialogUtils.closeProgress();
            }
        }
    }

    /**
     * Parses fileDate as "MM/dd/yyyy hh:mm aa" in the default locale and falls back to the current
     * time if it can't. It re-formats the result, encodes it into a file name and makes sure that
     * file exists. While fileDate parses, repeated calls give the same path.
     */
    private String getFileName() {

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.getDefault());
        Date d = null;
        try {
            d = sdf.parse(fileDate);
        } catch (ParseException e) {
            e.printStackTrace();
            d = new Date();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // %tI gives the 12-hour hour and %tp a lowercase am or pm marker, both rendered in the
        // default locale.
        String fileName = String.format("%tm/%td/%tY %tI:%tM %tp", c, c, c, c, c, c);
        fileName = fileName.replace("/", "s");
        fileName = fileName.replace(" ", "_");
        fileName = fileName.replace(":", "c");
        fileName = fileName + ".kml";
        // The empty file is created at once. If nothing is written to it, the next check finds it
        // empty and deletes it.
        File file_ = new File(myFile, "/" + fileName);
        try {
            if (!file_.exists()) {
                file_.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return myFile + "/" + fileName;
    }
}
