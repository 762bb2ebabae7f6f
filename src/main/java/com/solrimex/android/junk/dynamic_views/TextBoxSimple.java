/*
 * Inflates one text box for one option and listens to its edits. After each change the trimmed
 * text is stored through SingleAnswer as the question's only answer, and empty text removes the
 * answer. Subclasses inflate their own box but pass it to watch, which sets the shared editText
 * and optionId and attaches this watcher. For TOKEN_TYPE with a token, the box starts with the
 * token. That setText runs through the watcher, so the token is stored at once.
 */
package com.solrimex.android.junk.dynamic_views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.solrimex.android.R;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_classes.QuestionType;
import com.solrimex.android.junk.dynamic_groups.LayoutCallback;
import com.solrimex.android.junk.dynamic_groups.ViewVisibilityListener;

/**
 * Free text answer. As TOKEN_TYPE it is the catching form's animal token, filled with the token.
 * The number, RFID and barcode boxes build on it: one text box whose text is the option's answer.
 */
public class TextBoxSimple implements ViewVisibilityListener, TextWatcher {

    protected final LayoutInflater layoutInflater;
    protected final AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer;
    protected final LayoutCallback layoutCallback;
    /**
     * Together with tokenNum, this decides only whether getSimpleTextBox prefills the box.
     */
    private final QuestionType questionType;
    private final String tokenNum;
    /**
     * editText and optionId are set by watch, and stay null and 0 until a box is made.
     */
    protected EditText editText;
    protected int optionId;

    public TextBoxSimple(LayoutInflater layoutInflater, AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer,
                         LayoutCallback layoutCallback, QuestionType questionType, String tokenNum) {
        this.layoutInflater = layoutInflater;
        this.answer = answer;
        this.layoutCallback = layoutCallback;
        this.questionType = questionType;
        this.tokenNum = tokenNum;
    }

    public View getSimpleTextBox(int optionId) {
        // watch must run before setText, so the token is stored and editText is not null.
        watch(layoutInflater.inflate(R.layout.view_text_box, null), optionId);
        if (questionType == QuestionType.TOKEN_TYPE && tokenNum != null)
            editText.setText(tokenNum);
        return editText;
    }

    /** Makes box (an EditText) this option's text box. */
    protected void watch(View box, int optionId) {
        this.optionId = optionId;
        editText = (EditText) box;
        // The watcher is attached before any text is set, so prefilled and refilled text is stored
        // too.
        editText.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text is trimmed, so a box holding only spaces counts as empty and removes the answer.
        SingleAnswer.store(answer, optionId, s.toString().trim(), layoutCallback);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void fillAnswerToView(Bean1<Bean2<Bean3>> answersBean1) {
        // setText fires afterTextChanged, so the shown answer is stored again under this box's
        // optionId.
        if (answersBean1.getOptionList() != null && !answersBean1.getOptionList().isEmpty())
            editText.setText(answersBean1.getOptionList().get(0).getOptionText());
    }

    @Override
    public void setVisibility(boolean isVisible) {
        // Reports the stored option on or off as the question is shown or hidden.
        SingleAnswer.visibility(answer, isVisible, layoutCallback);
    }
}
