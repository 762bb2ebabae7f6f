package com.solrimex.android.ibcm.response;

import java.util.List;

/**
 * Reply carrying a list, e.g. the core contacts of a project.
 */
public class CommonListResponse<T> {

    private int status;
    private List<T> list;

    public int getStatus() {
        return status;
    }

    public List<T> getList() {
        return list;
    }
}
