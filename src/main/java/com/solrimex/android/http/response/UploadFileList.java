package com.solrimex.android.http.response;

/**
 * Result for one uploaded file: status 1 and the stored file name.
 */
public class UploadFileList {

    private int status;
    private String fileName;

    public int getStatus() {
        return status;
    }

    public String getFileName() {
        return fileName;
    }
}
