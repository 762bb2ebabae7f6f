/*
 * Holds the state of one question's answer while its group is on screen: the question, form and
 * group ids, the control type id, whether the answer is required, visible or altered, the
 * LinearLayout that shows it, and the list of chosen options. The element type T is left open
 * here, and AnswersBean fixes it to AnswersBean_2 of AnswersBean_3. The option list is stored and
 * returned by reference, so adding to getOptionList() changes this answer.
 */
package com.solrimex.android.junk.dynamic_classes;

import android.widget.LinearLayout;
import java.util.ArrayList;

/**
 * The answer of one question: the chosen options (T = AnswersBean_2), its view and state.
 */
public class AnswersBean_1<T> {

    private boolean altered;
    /**
     * A live view reference, null until setBaseView is called.
     */
    private LinearLayout baseView;
    private int controlTypeId;
    private int formId;
    private int groupId;
    private ArrayList<T> optionList;
    private int questionId;
    private boolean required;
    private boolean visible;

    public void setAltered(boolean altered) {
        this.altered = altered;
    }

    public LinearLayout getBaseView() {
        return baseView;
    }

    public void setBaseView(LinearLayout baseView) {
        this.baseView = baseView;
    }

    public int getControlTypeId() {
        return controlTypeId;
    }

    public void setControlTypeId(int controlTypeId) {
        this.controlTypeId = controlTypeId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public ArrayList<T> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<T> optionList) {
        this.optionList = optionList;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
