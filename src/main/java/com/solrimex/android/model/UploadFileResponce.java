package com.solrimex.android.model;

import com.solrimex.android.http.response.UploadFileList;
import java.util.List;

/**
 * Reply of UploadMultipleImages: one entry per uploaded file.
 */
public class UploadFileResponce {

    private List<UploadFileList> result;

    public List<UploadFileList> getResult() {
        return result;
    }
}
