package com.solrimex.android.model;

import java.util.List;

/**
 * Reply of restoreFormBackup (one page of the user's answers) and of LogOutUser (status only).
 */
public class RestoreResponce {

    private int status;
    private List<Answer> answer;
    private int pageCount;

    public int getStatus() {
        return status;
    }

    public List<Answer> getAnswer() {
        return answer;
    }

    public int getPageCount() {
        return pageCount;
    }
}
