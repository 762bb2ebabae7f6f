package com.solrimex.android.ui.activity;

import java.util.List;

/**
 * Reply of syncAnswers, deleteAnswers, syncPath and syncIBCMAnswer: one entry per item.
 */
public class UploadOrDeleteResponse {

    private int status;
    private List<UploadOrDeleteBean> syncingStatus;

    public int getStatus() {
        return status;
    }

    public List<UploadOrDeleteBean> getSyncingStatus() {
        return syncingStatus;
    }
}
