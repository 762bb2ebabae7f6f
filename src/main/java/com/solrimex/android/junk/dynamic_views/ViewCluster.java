/*
 * For each cluster question, builds a label and a spinner whose first entry is a prompt and whose
 * other entries are the sub-options currently offered. Choosing an entry replaces that question's
 * choice in the shared answer. Every question one level down is then offered the sub-options under
 * the new choice, and if its offer changed, its own choice is cleared, so a change cascades down
 * the levels. spinners, offered and offeredFor are parallel lists indexed by question position.
 * fillAnswerToView parses the stored JSON and selects each stored choice in question order.
 */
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
import java.util.Objects;

/**
 * A cluster of small questions (its options), each answered with one of its own options (the
 * sub-options); saved together as one JSON answer. A question of the next level offers only the
 * sub-options whose parent is the one chosen above it (and those with no parent).
 */
public class ViewCluster implements ViewVisibilityListener {

    private final LayoutInflater layoutInflater;
    private final LinearLayout baseLinear;
    private final List<Options> clusterQuestions;
    private final AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer;
    /**
     * Parallel to clusterQuestions: index q in spinners, offered and offeredFor all refer to
     * question q.
     */
    private final List<Spinner> spinners = new ArrayList<>();
    /** Per question: the sub-options its spinner offers, and the parent option they are offered for. */
    private final List<List<SubOptions>> offered = new ArrayList<>();
    /**
     * Starts as null, so the first offer(q, -1) always builds the list.
     */
    private final List<Integer> offeredFor = new ArrayList<>();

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
            // The same list object is held in offered and read by the listener. offer refills it
            // in place, so listener positions stay in step with the adapter.
            List<SubOptions> options = new ArrayList<>();
            Spinner spinner = new Spinner(context);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the prompt and clears the choice. Position p maps to offered
                    // entry p-1.
                    choose(question, position == 0 ? null : options.get(position - 1));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            spinners.add(spinner);
            offered.add(options);
            offeredFor.add(null);
            // With -1 as the parent, only sub-options whose parent id is 0 (or -1) are listed at
            // first.
            offer(spinners.size() - 1, -1);
            baseLinear.addView(spinner);
        }
    }

    /** Offers question q the sub-options under parentOptionId (-1: none chosen); false when already offered. */
    private boolean offer(int q, int parentOptionId) {
        // A repeated offer for the same parent returns false and leaves the spinner and its
        // selection alone. That false is what stops choose from clearing a lower question whose
        // options did not change.
        if (Objects.equals(offeredFor.get(q), parentOptionId))
            return false;
        offeredFor.set(q, parentOptionId);
        offered.get(q).clear();
        List<String> names = new ArrayList<>();
        names.add(spinners.get(q).getContext().getString(R.string.form_select));
        for (SubOptions option : clusterQuestions.get(q).getSubOptions())
            if (option.getParentOptionId() == 0 || option.getParentOptionId() == parentOptionId) {
                offered.get(q).add(option);
                names.add(option.getSubOptionText());
            }
        // A new adapter puts the spinner back on its first entry, the prompt.
        spinners.get(q).setAdapter(new ArrayAdapter<>(spinners.get(q).getContext(), android.R.layout.simple_spinner_dropdown_item, names));
        return true;
    }

    private void choose(Options question, SubOptions option) {
        // Every entry for this question is removed first, so each question keeps at most one
        // choice in the answer.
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
        // Set even when a choice was only cleared.
        answer.setAltered(true);
        // The level below now offers what belongs to this choice, and its old choice is gone.
        for (int q = 0; q < spinners.size(); q++)
            if (clusterQuestions.get(q).getLevelId() == question.getLevelId() + 1 && offer(q, option == null ? -1 : option.getId()))
                choose(clusterQuestions.get(q), null);
    }

    @Override
    public void fillAnswerToView(Bean1<Bean2<Bean3>> answersBean1) {
        // A null or empty list means nothing is stored, and the spinners stay on their prompts.
        if (answersBean1.getOptionList() == null || answersBean1.getOptionList().isEmpty())
            return;
        try {
            // The first option's text holds a JSON array of question and option id pairs. If it
            // reads as JSON null, the loop below throws NullPointerException, which is caught.
            ClusteredAnswer[] stored = new Gson().fromJson(answersBean1.getOptionList().get(0).getOptionText(), ClusteredAnswer[].class);
            // Level by level, so each choice offers the next level its options before that is filled.
            for (int q = 0; q < clusterQuestions.size(); q++)
                for (ClusteredAnswer clustered : stored)
                    if (clusterQuestions.get(q).getId() == clustered.getClusteredQuestionId())
                        for (int o = 0; o < offered.get(q).size(); o++)
                            if (offered.get(q).get(o).getId() == clustered.getClusteredOptionId()) {
                                // The index is o+1 because of the prompt entry. choose is called
                                // directly so that the next level is offered its options before
                                // the loop reaches it.
                                spinners.get(q).setSelection(o + 1);
                                choose(clusterQuestions.get(q), offered.get(q).get(o));
                            }
        } catch (JsonSyntaxException | NullPointerException e) {
            // Parse failures are only logged. Choices made before the failure stay, and no error
            // reaches the caller.
            e.printStackTrace();
        }
    }

    @Override
    public void setVisibility(boolean isVisible) {
    }
}
