/*
 * Shows a question's child answers as a list, with a button that asks the callback to open a new
 * child. A button click registers this object as the callback's current process, so the child
 * screen's result comes back through processResult. That method parses one or more id and code
 * pairs and adds a row for each new pair. Each child is held both as an option in the question's
 * answer and as a row view. A tap on a row reopens the child, and a long press removes it from
 * both places. SurveyFormLayout reuses all of this with its own request code, link type and open
 * action.
 */
package com.solrimex.android.junk.dynamic_views;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrimex.android.R;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_groups.LayoutCallback;
import com.solrimex.android.junk.dynamic_groups.LayoutProcess;
import com.solrimex.android.junk.dynamic_groups.ViewVisibilityListener;

/**
 * Child forms of a question: a button opens a new child (request 2 for a linked form); each saved
 * child is one answer (its answer id and code), listed to open it again or remove it.
 */
public class LinkFormLayout implements ViewVisibilityListener, LayoutProcess {

    /** linkType of a linked child for onLinkedTextClick. */
    public static final int LINKED_FORM = 1;

    protected final LayoutInflater layoutInflater;
    protected final AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer;
    protected final LayoutCallback layoutCallback;
    /**
     * requestCode is matched against incoming results. linkType is passed back on a row tap so the
     * callback can tell which kind of child was opened.
     */
    private final int requestCode, linkType;
    /**
     * Set by makeView, and addChild adds rows to it, so makeView must run before any child is
     * added.
     */
    private LinearLayout children;

    public LinkFormLayout(LayoutInflater layoutInflater, AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer,
                          LayoutCallback layoutCallback) {
        // Linked forms use request code 2 and LINKED_FORM.
        this(layoutInflater, answer, layoutCallback, 2, LINKED_FORM);
    }

    LinkFormLayout(LayoutInflater layoutInflater, AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer,
                   LayoutCallback layoutCallback, int requestCode, int linkType) {
        this.layoutInflater = layoutInflater;
        this.answer = answer;
        this.layoutCallback = layoutCallback;
        this.requestCode = requestCode;
        this.linkType = linkType;
    }

    public View getLinkedForm(int optionId) {
        return makeView(R.string.form_add_linked);
    }

    View makeView(int buttonText) {
        LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.view_child_forms, null);
        // The container is kept so that children restored later, or added from results, land in
        // this same view.
        children = view.findViewById(R.id.child_forms);
        TextView add = view.findViewById(R.id.child_add);
        add.setText(buttonText);
        add.setOnClickListener(v -> {
            // The object is registered before the child opens so that the callback can route the
            // child's result to processResult.
            layoutCallback.setCurrentProcess(this);
            openChild();
        });
        return view;
    }

    void openChild() {
        layoutCallback.onLinkedButtonClick();
    }

    int childCount() {
        // Every option of the answer is a child here, so the option count is the child count.
        return answer.getOptionList().size();
    }

    private void addChild(int answerId, String code) {
        // A child already in the answer is skipped, so a repeated result or a refill never adds a
        // second row.
        for (AnswersBean_2<AnswersBean_3> option : answer.getOptionList())
            if (option.getOptionId() == answerId)
                return;
        AnswersBean_2<AnswersBean_3> option = new AnswersBean_2<>();
        option.setOptionId(answerId);
        option.setOptionText(code);
        option.setEnabled(true);
        answer.getOptionList().add(option);
        answer.setAltered(true);
        TextView row = (TextView) layoutInflater.inflate(R.layout.view_child_row, children, false);
        row.setText(code);
        // childCount() is read at tap time, so it reflects children added or removed since the row
        // was made.
        row.setOnClickListener(v -> layoutCallback.onLinkedTextClick(answerId, linkType, childCount()));
        row.setOnLongClickListener(v -> {
            // The callback is told first, then the child is dropped from the answer and from the
            // list. Returning true consumes the long press, so no tap follows it.
            layoutCallback.onDeleteLinkForm(answerId);
            answer.getOptionList().remove(option);
            children.removeView(row);
            return true;
        });
        children.addView(row);
    }

    @Override
    public void processResult(int requestCode, int resultCode, Intent data) {
        // The process is cleared before any check, so a cancelled or unrelated result does not
        // leave this as the pending process.
        layoutCallback.setCurrentProcess(null);
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null)
            return;
        // One child (int id) or, from a survey session, comma lists of ids and codes.
        Object ids = data.getExtras().get("answer_id");
        // String.valueOf turns an Integer extra into its digits and a missing extra into "null",
        // which is then skipped. For example, ids "12,15" with codes "A1,A2" add child 12 as A1
        // and child 15 as A2.
        String[] idList = String.valueOf(ids).split(",");
        String[] codes = String.valueOf(data.getStringExtra("answer_code")).split(",");
        // Pairs stop at the shorter list, so ids without a code are dropped. isDigitsOnly is true
        // for empty text, which is why empty pieces need the extra isEmpty check.
        for (int i = 0; i < idList.length && i < codes.length; i++)
            if (TextUtils.isDigitsOnly(idList[i].trim()) && !idList[i].trim().isEmpty())
                addChild(Integer.parseInt(idList[i].trim()), codes[i].trim());
    }

    @Override
    public boolean backPressCalled() {
        // Returns true in every case, whatever the list holds.
        return true;
    }

    @Override
    public void fillAnswerToView(Bean1<Bean2<Bean3>> answersBean1) {
        // A null list means nothing is stored. Stored children with empty text get no row.
        if (answersBean1.getOptionList() == null)
            return;
        for (Bean2<Bean3> child : answersBean1.getOptionList())
            if (!TextUtils.isEmpty(child.getOptionText()))
                addChild(child.getOptionId(), child.getOptionText());
    }

    @Override
    public void setVisibility(boolean isVisible) {
    }
}
