package com.solrimex.android.ui.helper;

import android.content.Context;

import com.solrimex.android.ibcm.database.IBCMDatabaseManagement;
import com.solrimex.android.ibcm.response.IBCMAnswer;
import com.solrimex.android.utils.LocationUpdateFragment;

/**
 * Picks the step after an IBCM form is saved, from the form and the case status its answers gave.
 * It first stores the status on the answer and the event's interim status; a new notification
 * (form 2) first creates its event at the current location. Then:
 * <ul>
 * <li>form 2: status 2 (a case to follow) → rabies step (form 3 callback); status 1 (the answers
 * meet every no-risk criterion) → home;</li>
 * <li>forms 3, 6 and 7: 28 (incomplete) and 15 (closed) → home; 5 and 8 (sample sent to the lab)
 * → case management; any other → rabies step (form 3 callback), for form 6 the case update step
 * (form 6 callback);</li>
 * <li>forms 4 and 5: back to the exposure list (callback with the form);</li>
 * <li>form 8: 0 (no result) → home; any result → case management;</li>
 * <li>form 9 and any other form → home.</li>
 * </ul>
 */
public class FormDecisionMaking {

    public interface FormListener {
        void onFormCallBack(int formId, long eventId, String eventCode);

        void goToHome();

        void openCaseManagement();
    }

    private int answerId, userId, projectId, caseStatus, formId;
    private IBCMDatabaseManagement ibcmDatabaseManagement;
    private boolean isFromReview;

    public void setValues(Context context, int answerId, int userId, int projectId, int caseStatus, int formId,
                          IBCMDatabaseManagement ibcmDatabaseManagement, boolean isFromReview) {
        this.answerId = answerId;
        this.userId = userId;
        this.projectId = projectId;
        this.caseStatus = caseStatus;
        this.formId = formId;
        this.ibcmDatabaseManagement = ibcmDatabaseManagement;
        this.isFromReview = isFromReview;
    }

    /**
     * Stores the status and reports the chosen step to the listener at once.
     */
    public void setListener(LocationUpdateFragment locationUpdateFragment, FormListener listener) {
        ibcmDatabaseManagement.updateSavedStatus(answerId, userId, projectId, caseStatus);
        String[] event;
        if (formId == 2 && !isFromReview) {
            String latLng = null, accuracy = null;
            if (locationUpdateFragment != null && locationUpdateFragment.getLocation() != null) {
                latLng = locationUpdateFragment.getLongitude() + " " + locationUpdateFragment.getLatitude();
                accuracy = "" + locationUpdateFragment.getLocation().getAccuracy();
            }
            event = ibcmDatabaseManagement.createEvent(userId, projectId, answerId, latLng, accuracy);
        } else {
            IBCMAnswer answer = ibcmDatabaseManagement.getAnswerDetailByAnswerId(answerId);
            event = new String[]{answer == null ? "0" : "" + answer.getEventId(), answer == null ? null : answer.getEventCode()};
        }
        long eventId = Long.parseLong(event[0]);
        if (formId != 9) {
            ibcmDatabaseManagement.updateIngrimStatus(formId, event[0], caseStatus);
        }
        switch (formId) {
            case 2:
                if (caseStatus == 2) {
                    listener.onFormCallBack(3, eventId, event[1]);
                } else {
                    listener.goToHome();
                }
                break;
            case 3:
            case 7:
            case 6:
                if (caseStatus == 28 || caseStatus == 15) {
                    listener.goToHome();
                } else if (caseStatus == 5 || caseStatus == 8) {
                    listener.openCaseManagement();
                } else {
                    listener.onFormCallBack(formId == 6 ? 6 : 3, eventId, event[1]);
                }
                break;
            case 4:
            case 5:
                listener.onFormCallBack(formId, eventId, event[1]);
                break;
            case 8:
                if (caseStatus == 0) {
                    listener.goToHome();
                } else {
                    listener.openCaseManagement();
                }
                break;
            default:
                listener.goToHome();
        }
    }
}
