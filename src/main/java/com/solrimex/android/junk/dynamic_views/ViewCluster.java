package com.solrimex.android.junk.dynamic_views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrimex.android.R;
import com.solrimex.android.junk.databse.Options;
import com.solrimex.android.junk.databse.SubOptions;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_groups.ViewVisibilityListener;
import com.solrimex.android.ui.activity.ClusteredAnswer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A cluster of small questions (its options), each answered with one of its own options (the
 * sub-options); saved together as one JSON answer.
 */
public class ViewCluster implements ViewVisibilityListener {

    private final LayoutInflater layoutInflater;
    private final LinearLayout baseLinear;
    private final List<Options> clusterQuestions;
    private final AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer;
    private final List<Spinner> spinners = new ArrayList<>();

    public ViewCluster(LayoutInflater layoutInflater, LinearLayout baseLinear, List<Options> clusterQuestions,
                       AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer) {
        this.layoutInflater = layoutInflater;
        this.baseLinear = baseLinear;
        this.clusterQuestions = clusterQuestions;
        this.answer = answer;
    }

    public void performClusterBinding(Context context) {
        for (Options question : clusterQuestions) {
            TextView label = (TextView) layoutInflater.inflate(R.layout.view_text_label, baseLinear, false);
            label.setText(question.getOptionText());
            baseLinear.addView(label);
            List<String> names = new ArrayList<>();
            names.add(context.getString(R.string.form_select));
            for (SubOptions option : question.getSubOptions())
                names.add(option.getSubOptionText());
            Spinner spinner = new Spinner(context);
            spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    choose(question, position == 0 ? null : question.getSubOptions().get(position - 1));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            spinners.add(spinner);
            baseLinear.addView(spinner);
        }
    }

    private void choose(Options question, SubOptions option) {
        Iterator<AnswersBean_2<AnswersBean_3>> chosen = answer.getOptionList().iterator();
        while (chosen.hasNext())
            if (chosen.next().getClusterQuestionId() == question.getId())
                chosen.remove();
        if (option != null) {
            AnswersBean_2<AnswersBean_3> answerOption = new AnswersBean_2<>();
            answerOption.setClusterQuestionId(question.getId());
            answerOption.setOptionId(option.getId());
            answerOption.setOptionText(option.getSubOptionText());
            answerOption.setEnabled(true);
            answer.getOptionList().add(answerOption);
        }
        answer.setAltered(true);
    }

    @Override
    public void fillAnswerToView(Bean1<Bean2<Bean3>> answersBean1) {
        if (answersBean1.getOptionList() == null || answersBean1.getOptionList().isEmpty())
            return;
        try {
            ClusteredAnswer[] stored = new Gson().fromJson(answersBean1.getOptionList().get(0).getOptionText(), ClusteredAnswer[].class);
            for (ClusteredAnswer clustered : stored)
                for (int q = 0; q < clusterQuestions.size(); q++)
                    if (clusterQuestions.get(q).getId() == clustered.getClusteredQuestionId())
                        for (int o = 0; o < clusterQuestions.get(q).getSubOptions().size(); o++)
                            if (clusterQuestions.get(q).getSubOptions().get(o).getId() == clustered.getClusteredOptionId())
                                spinners.get(q).setSelection(o + 1);
        } catch (JsonSyntaxException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVisibility(boolean isVisible) {
    }
}
