/*
 * Shows three editable fields for one contact and saves after every text change. Each save writes
 * the contact through setContactDetails and stores the returned code as the question's single
 * answer. contactCode is shared by the two paths: it starts from the caller, is replaced by each
 * code the database returns, and is overwritten by fillAnswerToView, so repeated saves pass the
 * same code back. getContactDetails must run before any text change or fill, because it creates
 * the fields that save() reads. The filling flag keeps programmatic text changes from saving field
 * by field.
 */
package com.solrimex.android.ibcm.ui.dynamic_views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.ibcm.database.IBCMDatabaseManagement;
import com.solrimex.android.ibcm.response.ContactBean;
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
import com.solrimex.android.preference.AppPreference;

/**
 * A person of the case (name, phone, address). The contact is kept in IBCMContacts under the
 * event of the form and its code is the answer; contacts left without an answer are removed by
 * ContactIssueUtils.
 */
public class ContactDetails implements ViewVisibilityListener {

    private final Context context;
    private final AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer;
    private final boolean readOnly;
    private final LayoutCallback callback;
    private final IBCMDatabaseManagement db;
    /**
     * Created by getContactDetails; save() and fillAnswerToView read them without a null check.
     */
    private EditText name, phone, address;
    private String contactCode;
    private int optionId;
    /**
     * True only while fillAnswerToView sets the three texts, so the watchers skip saving until all
     * of them hold the stored contact.
     */
    private boolean filling;

    public ContactDetails(LayoutInflater inflater, AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer, boolean readOnly,
                          LayoutCallback callback) {
        this.context = inflater.getContext();
        this.answer = answer;
        this.readOnly = readOnly;
        this.callback = callback;
        db = IBCMDatabaseManagement.getInstance(DatabaseManager.getInstance(context).getDb());
    }

    public View getContactDetails(int defaultOptionId, String contactCode) {
        this.optionId = defaultOptionId;
        this.contactCode = contactCode;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        name = field(layout, R.string.ibcm_contact_name, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        phone = field(layout, R.string.ibcm_contact_phone, InputType.TYPE_CLASS_PHONE);
        address = field(layout, R.string.ibcm_contact_address, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        return layout;
    }

    private EditText field(LinearLayout layout, int hint, int inputType) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(inputType);
        // Read-only fields can't be edited, but text set by fillAnswerToView still goes through
        // the trailing save().
        field.setEnabled(!readOnly);
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke outside a fill rewrites the contact and the answer.
                if (!filling)
                    save();
            }
        });
        layout.addView(field);
        return field;
    }

    /** Stores the contact and makes its code the answer; a contact needs a name. */
    private void save() {
        // code stays null when the trimmed name is empty, so nothing is written to the contacts
        // here and a null code is passed to SingleAnswer.store.
        String code = null;
        if (!TextUtils.isEmpty(name.getText().toString().trim())) {
            ContactBean contact = new ContactBean();
            contact.setName(name.getText().toString().trim());
            contact.setPhoneNumber(phone.getText().toString().trim());
            contact.setAddress(address.getText().toString().trim());
            AppPreference preference = AppPreference.getInstance(context);
            int eventId = context instanceof IBCMBaseFragmentActivity ? ((IBCMBaseFragmentActivity) context).eventId : 0;
            // The current contactCode goes in and the returned code is assigned back, so later
            // edits pass that code again. The question id becomes a string, and the event is 0
            // when the host is not an IBCMBaseFragmentActivity.
            code = contactCode = db.setContactDetails(contact, "" + answer.getQuestionId(), eventId, contactCode,
                    preference.getUserId(), preference.getCurrentProject(), false);
        }
        SingleAnswer.store(answer, optionId, code, null);
    }

    @Override
    public void fillAnswerToView(Bean1<Bean2<Bean3>> stored) {
        if (stored.getOptionList().isEmpty())
            return;
        // Only the first stored option is used; its text is the contact code, which the next save
        // passes back to setContactDetails.
        contactCode = stored.getOptionList().get(0).getOptionText();
        ContactBean contact = db.getContactDetails(contactCode);
        filling = true;
        name.setText(contact.getName());
        phone.setText(contact.getPhoneNumber());
        address.setText(contact.getAddress());
        // The flag is cleared before the single explicit save, so the restored name, phone and
        // address are stored together once.
        filling = false;
        save();
    }

    @Override
    public void setVisibility(boolean isVisible) {
        SingleAnswer.visibility(answer, isVisible, callback);
    }
}
