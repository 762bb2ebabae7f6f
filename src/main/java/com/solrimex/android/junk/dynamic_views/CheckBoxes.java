/*
 * Builds one CheckBox per option inside baseLinear, each with the option's id as its view id.
 * Every toggle rewrites the option list of the shared answer, marks it altered and reports the
 * option's new state to the layout callback. Filling a stored answer works by checking the
 * matching boxes, so it runs through the same path. Visibility is handed to SingleAnswer.
 */
package com.solrimex.android.junk.dynamic_views;

import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrimex.android.R;
import com.solrimex.android.junk.databse.Options;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_groups.LayoutCallback;
import com.solrimex.android.junk.dynamic_groups.ViewVisibilityListener;

import java.util.Iterator;
import java.util.List;

/**
 * Any number of options; each checked option is one answer and shows its dependent questions.
 */
public class CheckBoxes implements ViewVisibilityListener {

    private final LayoutInflater layoutInflater;
    private final LinearLayout baseLinear;
    private final List<Options> options;
    private final AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer;
    private final LayoutCallback layoutCallback;

    public CheckBoxes(LayoutInflater layoutInflater, LinearLayout baseLinear, List<Options> options,
                      AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer, LayoutCallback layoutCallback,
                      RelativeLayout rootView) {
        this.layoutInflater = layoutInflater;
        this.baseLinear = baseLinear;
        this.options = options;
        this.answer = answer;
        this.layoutCallback = layoutCallback;
    }

    public void performCheckBoxBinding() {
        for (Options option : options) {
            CheckBox checkBox = (CheckBox) layoutInflater.inflate(R.layout.view_check_box, baseLinear, false);
            // fillAnswerToView finds boxes by this id, so option ids must be distinct within
            // baseLinear.
            checkBox.setId(option.getId());
            checkBox.setText(option.getOptionText());
            checkBox.setOnCheckedChangeListener((box, checked) -> check(option, checked));
            baseLinear.addView(checkBox);
        }
    }

    private void check(Options option, boolean checked) {
        answer.setAltered(true);
        // Any entry for this option is removed first, so it appears at most once. Example with
        // options 5 and 7: checking 5 gives [5], checking 7 gives [5, 7], unchecking 5 gives [7].
        Iterator<AnswersBean_2<AnswersBean_3>> chosen = answer.getOptionList().iterator();
        while (chosen.hasNext())
            if (chosen.next().getOptionId() == option.getId())
                chosen.remove();
        if (checked) {
            AnswersBean_2<AnswersBean_3> answerOption = new AnswersBean_2<>();
            answerOption.setOptionId(option.getId());
            answerOption.setOptionText(option.getOptionText());
            answerOption.setEnabled(true);
            answer.getOptionList().add(answerOption);
        }
        // Reported for both states, so the callback hears when an option is unchecked as well as
        // checked.
        layoutCallback.onOptionStateChanged(option.getId(), checked);
    }

    @Override
    public void fillAnswerToView(Bean1<Bean2<Bean3>> answersBean1) {
        if (answersBean1.getOptionList() == null)
            return;
        for (Bean2<Bean3> stored : answersBean1.getOptionList()) {
            // Stored options without a box here are skipped.
            CheckBox checkBox = baseLinear.findViewById(stored.getOptionId());
            // setChecked fires the change listener only when the state changes, so an already
            // checked box adds nothing twice.
            if (checkBox != null)
                checkBox.setChecked(true);
        }
    }

    @Override
    public void setVisibility(boolean isVisible) {
        SingleAnswer.visibility(answer, isVisible, layoutCallback);
    }
}
