/*
 * Shows a date answer as a tappable text field that opens the platform date picker on today,
 * capped at today when future dates are not allowed. setDate checks the picked date again and
 * formats it. showDate then displays the text and stores it through SingleAnswer.store under the
 * option id that getDateView saved. getDateView must run first, because setDate, showDate and
 * fillAnswerToView all use dateText and optionId.
 */
package com.solrimex.android.junk.dynamic_views;

import android.app.DatePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrimex.android.R;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_groups.LayoutCallback;
import com.solrimex.android.junk.dynamic_groups.ViewVisibilityListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date answer, picked in a dialog and stored as MM/dd/yyyy; a future date is refused unless
 * allowed.
 */
public class ViewDate implements ViewVisibilityListener {

    /**
     * Used both to format picked dates and to check text given to showDate; Locale.US keeps month
     * and day digits independent of the device locale.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    private final LayoutInflater layoutInflater;
    private final AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer;
    private final boolean allowFuture;
    private final LayoutCallback layoutCallback;
    private TextView dateText;
    private int optionId;

    public ViewDate(LayoutInflater layoutInflater, AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer,
                    boolean allowFuture, LayoutCallback layoutCallback) {
        this.layoutInflater = layoutInflater;
        this.answer = answer;
        this.allowFuture = allowFuture;
        this.layoutCallback = layoutCallback;
    }

    /** @param date a date to show at first (MM/dd/yyyy), or null */
    public View getDateView(int optionId, String date) {
        // Every later store of this view, including restored answers, goes under this id.
        this.optionId = optionId;
        dateText = (TextView) layoutInflater.inflate(R.layout.view_picker_text, null);
        dateText.setOnClickListener(v -> {
            Calendar now = Calendar.getInstance();
            // The picker gives a zero-based month, the same as Calendar, so setDate passes it
            // straight to Calendar.set without adjusting it.
            DatePickerDialog dialog = new DatePickerDialog(v.getContext(), (picker, y, m, d) -> setDate(y, m, d),
                    now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            if (!allowFuture)
                dialog.getDatePicker().setMaxDate(now.getTimeInMillis());
            dialog.show();
        });
        if (date != null)
            showDate(date);
        return dateText;
    }

    /** @return false when the date is refused (in the future) */
    public boolean setDate(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        // set keeps the current time of day, and the Calendar compared with it is made a moment
        // later, so today passes and tomorrow is refused.
        date.set(year, month, day);
        if (!allowFuture && date.after(Calendar.getInstance())) {
            dateText.setError(dateText.getContext().getString(R.string.form_no_future_date));
            return false;
        }
        // Clears a refusal left by an earlier pick once a valid date arrives.
        dateText.setError(null);
        showDate(format.format(date.getTime()));
        return true;
    }

    private void showDate(String date) {
        try {
            // Parsing only checks the text: "2020-01-05" fails and is shown and stored as an empty
            // string, while "01/05/2020" is kept.
            format.parse(date);
        } catch (ParseException e) {
            date = "";
        }
        dateText.setText(date);
        // Runs for the initial date from getDateView too, so a preset date becomes the stored
        // answer.
        SingleAnswer.store(answer, optionId, date, layoutCallback);
    }

    @Override
    public void fillAnswerToView(Bean1<Bean2<Bean3>> answersBean1) {
        // Only the first stored option's text is shown; a null or empty list leaves the field as
        // it is.
        if (answersBean1.getOptionList() != null && !answersBean1.getOptionList().isEmpty())
            showDate(answersBean1.getOptionList().get(0).getOptionText());
    }

    @Override
    public void setVisibility(boolean isVisible) {
        SingleAnswer.visibility(answer, isVisible, layoutCallback);
    }
}
