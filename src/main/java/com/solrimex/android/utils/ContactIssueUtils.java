package com.solrimex.android.utils;

import android.content.Context;

import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.ibcm.database.IBCMDatabaseManagement;
import com.solrimex.android.ibcm.response.ContactBean;
import com.solrimex.android.ibcm.response.IBCMAnswer;

/**
 * Mends contacts saved before their case had an event (eventId 0): a contact whose code is used in
 * an answer of an event gets that event; a contact no answer uses any more is deleted.
 */
public class ContactIssueUtils {

    public static void startContactDetailUpdateProcess(Context context) {
        IBCMDatabaseManagement db = IBCMDatabaseManagement.getInstance(DatabaseManager.getInstance(context).getDb());
        new Thread(() -> {
            for (ContactBean contact : db.getAllContactsEventByZero()) {
                int answerId = db.getAnswerDetailByContactCode(contact.getContactCode());
                IBCMAnswer answer = answerId == -1 ? null : db.getAnswerDetailByAnswerId(answerId);
                if (answer == null) {
                    db.deleteContactDetailByZero(contact.getContactCode());
                } else if (answer.getEventId() != 0) {
                    db.updateContactDetailByZero(contact.getContactCode(), answer.getEventId());
                }
            }
        }).start();
    }
}
