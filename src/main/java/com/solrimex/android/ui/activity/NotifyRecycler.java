package com.solrimex.android.ui.activity;

/**
 * A list of answers (or trackers) with a selection: told which entries were synced or deleted,
 * and kept in step with its select-all button.
 */
public interface NotifyRecycler {
    void changeAnswers(boolean isDelete, String[] filter);

    /** @param check whether every entry is selected (the button then offers to unselect) */
    void changeText(boolean check);

    void makeAllUnchecked();
}
