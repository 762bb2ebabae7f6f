/*
 * Builds a Spinner whose first entry is a "select" placeholder followed by each option's text,
 * adds it to baseLinear and handles its own selection events. Adapter position p above 0 maps to
 * options[p - 1], whose id and text are stored with SingleAnswer.store. Position 0 clears the
 * answer. fillAnswerToView maps a stored option id back to a position, so performSpinnerBinding
 * must run before it, because it creates spinner.
 */
package com.solrimex.android.junk.dynamic_views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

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

import java.util.ArrayList;
import java.util.List;

/**
 * One option out of a drop-down list; its first entry means no answer.
 */
public class ViewSpinner implements ViewVisibilityListener, AdapterView.OnItemSelectedListener {

    private final LayoutInflater layoutInflater;
    private final LinearLayout baseLinear;
    private final LayoutCallback layoutCallback;
    /**
     * The order matters: options.get(i) appears at adapter position i + 1.
     */
    private final List<Options> options;
    private final AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer;
    private Spinner spinner;

    public ViewSpinner(LayoutInflater layoutInflater, LinearLayout baseLinear, LayoutCallback layoutCallback,
                       List<Options> options, AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer) {
        this.layoutInflater = layoutInflater;
        this.baseLinear = baseLinear;
        this.layoutCallback = layoutCallback;
        this.options = options;
        this.answer = answer;
    }

    public void performSpinnerBinding() {
        List<String> names = new ArrayList<>();
        // Position 0 is the placeholder, which moves every real option down by one.
        names.add(layoutInflater.getContext().getString(R.string.form_select));
        for (Options option : options)
            names.add(option.getOptionText());
        spinner = new Spinner(layoutInflater.getContext());
        spinner.setAdapter(new ArrayAdapter<>(layoutInflater.getContext(), android.R.layout.simple_spinner_dropdown_item, names));
        spinner.setOnItemSelectedListener(this);
        baseLinear.addView(spinner);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // With options A (id 7) and B (id 9), position 2 stores id 9 and text "B". Position 0
        // stores null text under the id of the first stored option, which clears the answer, and
        // does nothing when no option is stored yet.
        if (position > 0)
            SingleAnswer.store(answer, options.get(position - 1).getId(), options.get(position - 1).getOptionText(), layoutCallback);
        else if (!answer.getOptionList().isEmpty())
            SingleAnswer.store(answer, answer.getOptionList().get(0).getOptionId(), null, layoutCallback);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void fillAnswerToView(Bean1<Bean2<Bean3>> answersBean1) {
        if (answersBean1.getOptionList() == null || answersBean1.getOptionList().isEmpty())
            return;
        // Matches the first stored option id against each option and selects i + 1 because of the
        // placeholder; if no id matches, the selection stays as it is.
        for (int i = 0; i < options.size(); i++)
            if (options.get(i).getId() == answersBean1.getOptionList().get(0).getOptionId())
                spinner.setSelection(i + 1);
    }

    @Override
    public void setVisibility(boolean isVisible) {
        SingleAnswer.visibility(answer, isVisible, layoutCallback);
    }
}
