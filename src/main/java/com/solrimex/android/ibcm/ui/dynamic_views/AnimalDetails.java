/*
 * Builds a read-only text view listing the case animal of the host activity's event, and records
 * that animal's answer id as the question's one answer option. getAnimalDetails must run first,
 * because it creates the TextView and sets the optionId that show() relies on. show() then clears
 * the answer, looks up the animal, and writes either its details and a single option or the
 * no-animal text with no option. fillAnswerToView sends a stored id back through the same show(),
 * and visibility is handed to SingleAnswer with this question's answer and callback.
 */
package com.solrimex.android.ibcm.ui.dynamic_views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.ibcm.database.IBCMDatabaseManagement;
import com.solrimex.android.ibcm.ui.forms.IBCMBaseFragmentActivity;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_groups.LayoutCallback;
import com.solrimex.android.junk.dynamic_groups.ViewVisibilityListener;
import com.solrimex.android.junk.dynamic_views.SingleAnswer;

import java.util.Map;

/**
 * The biting animal of the case: shows the details of the event's case animal (species, owner,
 * location, ...) and answers with that animal's answer id. Read only; with no case animal on the
 * event it says so and stays unanswered.
 */
public class AnimalDetails implements ViewVisibilityListener {

    private final Context context;
    private final AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer;
    private final LayoutCallback callback;
    private final IBCMDatabaseManagement db;
    private TextView details;
    /**
     * Option id given to the single answer option; set only by getAnimalDetails, so show() reads
     * whatever value it last received.
     */
    private int optionId;

    public AnimalDetails(LayoutInflater inflater, AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer, LayoutCallback callback) {
        this.context = inflater.getContext();
        this.answer = answer;
        this.callback = callback;
        db = IBCMDatabaseManagement.getInstance(DatabaseManager.getInstance(context).getDb());
    }

    public View getAnimalDetails(int defaultOptionId) {
        optionId = defaultOptionId;
        details = new TextView(context);
        // A context that is not an IBCMBaseFragmentActivity gives event 0, which skips the
        // database lookup and shows the no-animal text.
        int eventId = context instanceof IBCMBaseFragmentActivity ? ((IBCMBaseFragmentActivity) context).eventId : 0;
        show(eventId == 0 ? 0 : db.getEventFormsCaseDetailId1(eventId));
        return details;
    }

    private void show(int animalAnswerId) {
        // Clearing first leaves the answer with exactly one option or none. On the empty path
        // setAltered is not called, so the question reads as unanswered.
        answer.getOptionList().clear();
        Map<Integer, String> animal = animalAnswerId == 0 ? null : db.getAnimalCaseDetails(animalAnswerId);
        if (animal == null || animal.isEmpty()) {
            details.setText(R.string.ibcm_no_case_animal);
            return;
        }
        // The detail values are joined one per line in the map's iteration order.
        details.setText(TextUtils.join("\n", animal.values()));
        AnswersBean_2<AnswersBean_3> option = new AnswersBean_2<>();
        option.setOptionId(optionId);
        // The answer id is kept as text, for example 42 becomes "42", which fillAnswerToView
        // parses back.
        option.setOptionText("" + animalAnswerId);
        option.setEnabled(true);
        answer.getOptionList().add(option);
        answer.setAltered(true);
    }

    @Override
    public void fillAnswerToView(Bean1<Bean2<Bean3>> stored) {
        // Only the first stored option is read. Empty or non-digit text, such as "-5", is ignored
        // and the view keeps what getAnimalDetails showed.
        String animalAnswerId = stored.getOptionList().isEmpty() ? null : stored.getOptionList().get(0).getOptionText();
        if (!TextUtils.isEmpty(animalAnswerId) && TextUtils.isDigitsOnly(animalAnswerId))
            show(Integer.parseInt(animalAnswerId));
    }

    @Override
    public void setVisibility(boolean isVisible) {
        SingleAnswer.visibility(answer, isVisible, callback);
    }
}
