package com.solrimex.android.ibcm.response;

/**
 * Reply carrying one object; data is sent whether or not status is 1.
 */
public class CommonObjectResponse<T> {

    private int status;
    private T data;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
