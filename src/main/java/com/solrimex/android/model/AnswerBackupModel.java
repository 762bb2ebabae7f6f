package com.solrimex.android.model;

import java.util.ArrayList;

/**
 * Content of the local backup file (FormData.txt), written with Jackson through the getters.
 */
public class AnswerBackupModel {

    private ArrayList<Answer> answer;
    private ArrayList<PathTrackerRestore> pathTrackers;

    public ArrayList<Answer> getAnswer() {
        return answer;
    }

    public void setAnswer(ArrayList<Answer> answer) {
        this.answer = answer;
    }

    public ArrayList<PathTrackerRestore> getPathTrackers() {
        return pathTrackers;
    }

    public void setPathTrackers(ArrayList<PathTrackerRestore> pathTrackers) {
        this.pathTrackers = pathTrackers;
    }
}
