/*
 * Adds one EditText per option to baseLinear and keys each field by its option id in insertion
 * order. Every text change rebuilds the whole answer from all fields, so the answer always mirrors
 * what the fields hold. performMultiDataBinding must run before fillAnswerToView, or the field map
 * is empty and stored options are skipped. Filling a field triggers its watcher, so restored text
 * is collected into the answer the same way typed text is.
 */
package com.solrimex.android.ibcm.ui.dynamic_views;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrimex.android.junk.databse.Options;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_groups.LayoutCallback;
import com.solrimex.android.junk.dynamic_groups.ViewVisibilityListener;
import com.solrimex.android.junk.dynamic_views.SingleAnswer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An IBCM location: one text field per option (village, district, ...). Each filled field is one
 * answer option holding its text.
 */
public class MultiDataEntry implements ViewVisibilityListener {

    private final LayoutInflater inflater;
    private final LinearLayout baseLinear;
    private final List<Options> options;
    private final AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer;
    private final LayoutCallback callback;
    /**
     * Option id to its field. LinkedHashMap keeps the options' order, so collect() emits answer
     * options in the order the fields were added.
     */
    private final Map<Integer, EditText> fields = new LinkedHashMap<>();

    public MultiDataEntry(LayoutInflater inflater, LinearLayout baseLinear, List<Options> options,
                          AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer, LayoutCallback callback) {
        this.inflater = inflater;
        this.baseLinear = baseLinear;
        this.options = options;
        this.answer = answer;
        this.callback = callback;
    }

    public void performMultiDataBinding() {
        for (Options option : options) {
            EditText field = new EditText(inflater.getContext());
            field.setHint(option.getOptionText());
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A change in any field rebuilds the answer from every field rather than
                    // updating one option.
                    collect();
                }
            });
            fields.put(option.getId(), field);
            baseLinear.addView(field);
        }
    }

    /** Rebuilds the answer from the filled fields. */
    private void collect() {
        // For example, village "A", district "" and block " B " give two options: "A" and "B".
        answer.getOptionList().clear();
        for (Map.Entry<Integer, EditText> field : fields.entrySet()) {
            // Text is trimmed, so a field holding only spaces adds no option.
            String text = field.getValue().getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                AnswersBean_2<AnswersBean_3> option = new AnswersBean_2<>();
                option.setOptionId(field.getKey());
                option.setOptionText(text);
                option.setEnabled(true);
                answer.getOptionList().add(option);
            }
        }
        // Marked altered even when every field is empty, so an emptied location is saved as such.
        answer.setAltered(true);
    }

    @Override
    public void fillAnswerToView(Bean1<Bean2<Bean3>> stored) {
        for (Bean2<Bean3> option : stored.getOptionList()) {
            // Stored options whose id has no field are skipped. setText fires afterTextChanged,
            // which calls collect() and rebuilds the answer.
            EditText field = fields.get(option.getOptionId());
            if (field != null)
                field.setText(option.getOptionText());
        }
    }

    @Override
    public void setVisibility(boolean isVisible) {
        SingleAnswer.visibility(answer, isVisible, callback);
    }
}
