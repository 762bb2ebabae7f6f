/*
 * Shows a clickable text that opens a 24-hour time picker set to the current time. The picked time
 * is formatted as two-digit hours and minutes, shown, and stored through SingleAnswer. Refilling
 * shows the stored text and stores it again, so the callback hears the option come on.
 * getSimpleTextBox must run first, because it sets the text view and the optionId that the other
 * methods use.
 */
package com.solrimex.android.junk.dynamic_views;

import android.app.TimePickerDialog;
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

import java.util.Calendar;
import java.util.Locale;

/**
 * Time answer, picked in a dialog and stored as HH:mm.
 */
public class TimeView implements ViewVisibilityListener {

    private final LayoutInflater layoutInflater;
    private final AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer;
    private final LayoutCallback layoutCallback;
    private TextView timeText;
    private int optionId;

    public TimeView(LayoutInflater layoutInflater, AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer,
                    LayoutCallback layoutCallback) {
        this.layoutInflater = layoutInflater;
        this.answer = answer;
        this.layoutCallback = layoutCallback;
    }

    public View getSimpleTextBox(String questionText, int optionId) {
        this.optionId = optionId;
        timeText = (TextView) layoutInflater.inflate(R.layout.view_picker_text, null);
        // The hint shows the question text until a time is set.
        timeText.setHint(questionText);
        timeText.setOnClickListener(v -> {
            // The picker opens at the current time on each click, not at the stored time.
            Calendar now = Calendar.getInstance();
            // true selects the 24-hour view, which matches the stored HH:mm text.
            new TimePickerDialog(v.getContext(), (picker, hour, minute) -> setTime(hour, minute),
                    now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
        });
        return timeText;
    }

    public void setTime(int hour, int minute) {
        // Locale.US keeps ASCII digits whatever the device locale. For example, hour 9 and minute
        // 5 give "09:05".
        String time = String.format(Locale.US, "%02d:%02d", hour, minute);
        timeText.setText(time);
        SingleAnswer.store(answer, optionId, time, layoutCallback);
    }

    @Override
    public void fillAnswerToView(Bean1<Bean2<Bean3>> answersBean1) {
        if (answersBean1.getOptionList() == null || answersBean1.getOptionList().isEmpty())
            return;
        String time = answersBean1.getOptionList().get(0).getOptionText();
        timeText.setText(time);
        // The stored text goes back in unchanged, without reformatting. An empty text removes the
        // answer.
        SingleAnswer.store(answer, optionId, time, layoutCallback);
    }

    @Override
    public void setVisibility(boolean isVisible) {
        // Reports the stored option on or off, following the question's visibility.
        SingleAnswer.visibility(answer, isVisible, layoutCallback);
    }
}
