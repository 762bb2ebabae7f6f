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

    /**
     * Stores text under optionId, in place of any option stored before; empty text removes the
     * answer. Reports the option that went off, then the one that came on.
     */
    public static void store(AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer, int optionId, String text, LayoutCallback callback) {
        List<AnswersBean_2<AnswersBean_3>> options = answer.getOptionList();
        answer.setAltered(true);
        boolean wasSet = !options.isEmpty() && options.get(0).isEnabled();
        int oldId = wasSet ? options.get(0).getOptionId() : 0;
        boolean set = !TextUtils.isEmpty(text);
        if (wasSet && (!set || oldId != optionId) && callback != null)
            callback.onOptionStateChanged(oldId, false);
        if (!set) {
            options.clear();
            return;
        }
        if (options.isEmpty())
            options.add(new AnswersBean_2<>());
        options.get(0).setOptionId(optionId);
        options.get(0).setOptionText(text);
        options.get(0).setEnabled(true);
        if ((!wasSet || oldId != optionId) && callback != null)
            callback.onOptionStateChanged(optionId, true);
    }

    /** Re-reports a stored answer when its question is shown or hidden. */
    public static void visibility(AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer, boolean visible, LayoutCallback callback) {
        for (AnswersBean_2<AnswersBean_3> option : answer.getOptionList())
            if (option.isEnabled())
                callback.onOptionStateChanged(option.getOptionId(), visible);
    }
}
