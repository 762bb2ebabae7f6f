/*
 * Loads the user's saved answers for the current project, either for one form filtered by a search
 * or, with no form, the count answers. It shows them with checkboxes whose ids are kept in
 * selected. Sync and delete build an AnswersJson from the selection, pass it to ReviewDataHandler
 * through a subscription, and open the handler's confirmation dialog. The handler reports back
 * through NotifyRecycler: changeAnswers reloads from the database and clears the selection, and
 * changeText keeps the select-all label in step. Tapping an answer's text opens it in
 * ReviewFormLocation.
 */
package com.solrimex.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrimex.android.R;
import com.solrimex.android.database.AnswerFormBean;
import com.solrimex.android.database.AnswersFormDelete;
import com.solrimex.android.model.Form;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Saved answers of a form (or, without a form, the count answers): search, open one for review,
 * sync or delete the selected ones through ReviewDataHandler.
 */
public class ReviewData extends BaseNavigationActivity implements NotifyRecycler {

    /** The form under review; a finished review comes back here with only its search. */
    private static Form reviewedForm;
    /**
     * Copied from the static reviewedForm on each create; null means count-answer mode.
     */
    private Form form;
    private String searchParam;
    /**
     * Answer ids, not positions, so the selection follows the answers across row reuse.
     */
    private final Set<Integer> selected = new HashSet<>();
    private List<AnswerFormBean> answers = new ArrayList<>();
    private ReviewDataHandler handler;
    private ListView list;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_review_data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent without "form" keeps the previous static value, so a return that carries only
        // searchParam reopens the same form.
        if (getIntent().hasExtra("form"))
            reviewedForm = getIntent().getParcelableExtra("form");
        // If no form was ever passed, this is null, which gives count-answer mode and a formId of
        // -1.
        form = reviewedForm;
        setTitle(form == null ? getString(R.string.form_count_answers) : form.getName());
        searchParam = getIntent().getStringExtra("searchParam");
        list = findViewById(R.id.review_list);
        list.setEmptyView(findViewById(R.id.review_empty));
        EditText search = findViewById(R.id.edt_search);
        search.setText(searchParam);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                searchParam = s.toString();
                // Each edit reloads from the database, which also clears the selection.
                changeAnswers(false, null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        handler = new ReviewDataHandler(this, this, appPreference.getUserId());
        findViewById(R.id.btn_select_all).setOnClickListener(v -> {
            // This is a toggle. With 3 answers and 3 selected it unselects all; with 2 selected it
            // adds all 3. An empty list counts as all selected (0 == 0) and only resets.
            if (selected.size() == answers.size()) {
                makeAllUnchecked();
                return;
            }
            for (AnswerFormBean answer : answers)
                selected.add(answer.getAnswerId());
            ((ArrayAdapter) list.getAdapter()).notifyDataSetChanged();
            changeText(true);
        });
        findViewById(R.id.btn_sync_all).setOnClickListener(v -> syncSelected());
        findViewById(R.id.btn_delete_all).setOnClickListener(v -> deleteSelected());
        changeAnswers(false, null);
    }

    /**
     * Returns -1 when there is no form, so the handler gets a value even in count-answer mode.
     */
    private int formId() {
        return form == null ? -1 : form.getId();
    }

    @Override
    public void makeAllUnchecked() {
        selected.clear();
        ((ArrayAdapter) list.getAdapter()).notifyDataSetChanged();
        changeText(false);
    }

    @Override
    public void changeText(boolean check) {
        ((TextView) findViewById(R.id.btn_select_all)).setText(check ? R.string.form_unselect_all : R.string.form_select_all);
    }

    @Override
    public void changeAnswers(boolean isDelete, String[] filter) {
        // Every reload drops the selection and resets the label, so no id of a removed row stays
        // selected.
        selected.clear();
        changeText(false);
        int userId = appPreference.getUserId(), projectId = appPreference.getCurrentProject();
        // The search is applied only when there is a form; a null search is sent as "".
        answers = form == null ? manager.getGeneratedAnswerCountForm(userId, projectId)
                : manager.getGeneratedAnswerForms(userId, projectId, form.getId(), searchParam == null ? "" : searchParam);
        list.setAdapter(new ArrayAdapter<AnswerFormBean>(this, R.layout.item_review_answer, answers) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                if (row == null)
                    row = getLayoutInflater().inflate(R.layout.item_review_answer, parent, false);
                AnswerFormBean answer = getItem(position);
                CheckBox box = row.findViewById(R.id.review_select);
                // A reused row still has the listener of the answer it showed before. Clearing it
                // first stops setChecked from changing that answer's selection.
                box.setOnCheckedChangeListener(null);
                box.setChecked(selected.contains(answer.getAnswerId()));
                box.setOnCheckedChangeListener((b, checked) -> {
                    if (checked)
                        selected.add(answer.getAnswerId());
                    else
                        selected.remove(answer.getAnswerId());
                    // The label switches to unselect only when every loaded answer is checked.
                    changeText(selected.size() == answers.size());
                });
                TextView text = row.findViewById(R.id.review_code);
                text.setText(getString(answer.isUploaded() ? R.string.form_review_synced : R.string.form_review_unsynced,
                        answer.getAnswerCode(), answer.getInsertDate()));
                text.setOnClickListener(v -> openReview(answer));
                return row;
            }
        });
    }

    /** Opens the answer at its location step, then its groups in review. */
    private void openReview(AnswerFormBean answer) {
        // In count mode each answer is opened with its own form, looked up by its form id.
        Form answerForm = form != null ? form : manager.getForms(appPreference.getCurrentProject(), answer.getFormId());
        // Keeps the text before the first space of the insert date; a null date gives "".
        String date = answer.getInsertDate() == null ? "" : answer.getInsertDate().split(" ")[0];
        Intent intent = new Intent(this, ReviewFormLocation.class);
        intent.putExtra("form", answerForm);
        intent.putExtra("species", manager.getSpecies(answer.getSpeciesId()));
        intent.putExtra("answerId", answer.getAnswerId());
        intent.putExtra("answer_code", answer.getAnswerCode());
        intent.putExtra("location", answer.getLocation());
        intent.putExtra("ref_num", answer.getReferenceNum());
        intent.putExtra("token_number", answer.getTokenNum());
        intent.putExtra("test_date", date);
        intent.putExtra("parent_acc", answer.getAccuracy());
        intent.putExtra("gps_deleted", answer.isGpsDeleted());
        // Passing the search back lets this screen, when reopened with only searchParam, restore
        // the same filter.
        intent.putExtra("searchParam", searchParam);
        startActivity(intent);
    }

    private String[] selectedIds() {
        List<String> ids = new ArrayList<>();
        // The ids come from a HashSet, so their order is not defined.
        for (int id : selected)
            ids.add(String.valueOf(id));
        return ids.toArray(new String[0]);
    }

    private void syncSelected() {
        // With nothing selected, neither sync nor delete opens a dialog.
        if (selected.isEmpty())
            return;
        String[] ids = selectedIds();
        int userId = appPreference.getUserId(), projectId = appPreference.getCurrentProject();
        // The JSON is built on the io scheduler and handed to the handler on the main thread; the
        // dialog opens right after the subscription starts.
        Subscription subscription = Single.fromCallable(() -> {
            AnswersJson<AnswerFormBean> json = new AnswersJson<>();
            json.setUserId(userId);
            com.solrimex.android.junk.databse.DatabaseManager junk = com.solrimex.android.junk.databse.DatabaseManager.getInstance(manager.getDb());
            // Each parent goes with its linked and survey children, as the drawer upload sends them.
            for (AnswerFormBean parent : junk.getAnswerFromAnswerId(userId, projectId, ids)) {
                json.getAnswer().add(parent);
                // Each parent's child answers are fetched with the same query and placed right
                // after it.
                json.getAnswer().addAll(junk.getAnswerFromAnswerId(userId, projectId, manager.getAllChildFormIds(parent.getAnswerId()).toArray(new String[0])));
            }
            return json;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(handler::onSuccess, handler::onError);
        // The count in the message is the number of selected parents; children added in the JSON
        // are not counted.
        handler.showNormDialog(getString(R.string.form_sync_message, ids.length), getString(R.string.upload_data),
                subscription, false, formId());
    }

    private void deleteSelected() {
        if (selected.isEmpty())
            return;
        // Only answers in the loaded list are chosen, in list order.
        List<AnswersFormDelete> chosen = new ArrayList<>();
        for (AnswerFormBean answer : answers)
            if (selected.contains(answer.getAnswerId()))
                chosen.add(new AnswersFormDelete(answer.getAnswerId(), answer.getAnswerCode(), answer.isUploaded()));
        AnswersJson<AnswersFormDelete> json = new AnswersJson<>();
        json.setUserId(appPreference.getUserId());
        json.setAnswer(chosen);
        // Delivered after the dialog is up, which enables its YES. Each dialog subscribes anew, so
        // its CANCEL ends only its own delivery and not the handler.
        Subscription subscription = Single.just(json).observeOn(AndroidSchedulers.mainThread()).subscribe(handler::onSuccess, handler::onError);
        // True marks this dialog as a delete; formId() gives -1 in count mode.
        handler.showNormDialog(getString(R.string.form_delete_message, chosen.size()), getString(R.string.form_delete_title),
                subscription, true, formId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK)
            handler.deleteLocalData();
    }
}
