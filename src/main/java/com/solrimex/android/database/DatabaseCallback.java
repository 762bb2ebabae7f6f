package com.solrimex.android.database;

/**
 * Step callback of the project and form sync chains: each step hands its item to the next one
 * through onComplete, or stops the chain through onError.
 */
public interface DatabaseCallback<T> {

    void onComplete(T item);

    void onError(Throwable e);
}
