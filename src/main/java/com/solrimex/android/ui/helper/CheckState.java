package com.solrimex.android.ui.helper;

/**
 * State of a child survey/count session, passed on by ordinal: start a new path tracker, resume
 * the running one, or only show the recorded path (review).
 */
public enum CheckState {
    STARTSTATE, RESUMESTATE, RESUMEONLYSTATE
}
