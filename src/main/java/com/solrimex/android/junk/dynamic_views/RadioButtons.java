/*
 * Builds a radio group with one button per option and adds it to the given container. A checked
 * button is stored through SingleAnswer as the question's only answer, and the callback hears
 * which option went off and which came on. fillAnswerToView checks the stored option through the
 * same listener. setVisibility re-reports the stored option when the question is shown or hidden.
 * performRadioButtonBinding must run before fillAnswerToView, because it creates the group that
 * method uses.
 */
package com.solrimex.android.junk.dynamic_views;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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

import java.util.List;

/**
 * One option out of several; choosing one shows the questions depending on it and hides those
 * depending on the one it replaces.
 */
public class RadioButtons implements ViewVisibilityListener {

    private final LayoutInflater layoutInflater;
    private final LinearLayout baseLinear;
    private final List<Options> options;
    private final AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer;
    private final LayoutCallback layoutCallback;
    /**
     * Null until performRadioButtonBinding creates it.
     */
    private RadioGroup radioGroup;

    public RadioButtons(LayoutInflater layoutInflater, LinearLayout baseLinear, List<Options> options,
                        AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer, LayoutCallback layoutCallback) {
        this.layoutInflater = layoutInflater;
        this.baseLinear = baseLinear;
        this.options = options;
        this.answer = answer;
        this.layoutCallback = layoutCallback;
    }

    public void performRadioButtonBinding() {
        radioGroup = new RadioGroup(layoutInflater.getContext());
        for (Options option : options) {
            RadioButton button = (RadioButton) layoutInflater.inflate(R.layout.view_radio_button, radioGroup, false);
            // Each button's view id is its option id, so the checkedId passed to the listener is
            // the option id that gets stored.
            button.setId(option.getId());
            button.setText(option.getOptionText());
            radioGroup.addView(button);
        }
        // The listener also fires for check() calls made in code, so a refilled answer is stored
        // and reported as well.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> select(checkedId));
        baseLinear.addView(radioGroup);
    }

    private void select(int optionId) {
        // The option text is looked up for the checked id. An id that matches no option stores
        // nothing.
        for (Options option : options)
            if (option.getId() == optionId)
                SingleAnswer.store(answer, optionId, option.getOptionText(), layoutCallback);
    }

    @Override
    public void fillAnswerToView(Bean1<Bean2<Bean3>> answersBean1) {
        // Only the first stored option is used, because a single answer is kept.
        if (answersBean1.getOptionList() != null && !answersBean1.getOptionList().isEmpty())
            radioGroup.check(answersBean1.getOptionList().get(0).getOptionId());
    }

    @Override
    public void setVisibility(boolean isVisible) {
        // Reports the stored option as on or off, following the question's visibility.
        SingleAnswer.visibility(answer, isVisible, layoutCallback);
    }
}
