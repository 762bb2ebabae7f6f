package com.solrimex.android.junk.dynamic_views;

import android.text.TextUtils;

import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_groups.LayoutCallback;

import java.util.List;

/**
 * Answer writing shared by the one-value question views (text, number, time, date, tags).
 */
public final class SingleAnswer {

    private SingleAnswer() {
    }

    /** Stores text under optionId; empty text removes the answer. Reports the option's state. */
    public static void store(AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer, int optionId, String text, LayoutCallback callback) {
        List<AnswersBean_2<AnswersBean_3>> options = answer.getOptionList();
        answer.setAltered(true);
        boolean wasSet = !options.isEmpty() && options.get(0).isEnabled();
        if (TextUtils.isEmpty(text)) {
            options.clear();
            if (wasSet && callback != null)
                callback.onOptionStateChanged(optionId, false);
            return;
        }
        if (options.isEmpty())
            options.add(new AnswersBean_2<>());
        options.get(0).setOptionId(optionId);
        options.get(0).setOptionText(text);
        options.get(0).setEnabled(true);
        if (!wasSet && callback != null)
            callback.onOptionStateChanged(optionId, true);
    }

    /** Re-reports a stored answer when its question is shown or hidden. */
    public static void visibility(AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer, boolean visible, LayoutCallback callback) {
        for (AnswersBean_2<AnswersBean_3> option : answer.getOptionList())
            if (option.isEnabled())
                callback.onOptionStateChanged(option.getOptionId(), visible);
    }
}
