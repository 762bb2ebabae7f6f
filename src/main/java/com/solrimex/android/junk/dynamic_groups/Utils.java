package com.solrimex.android.junk.dynamic_groups;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.Button;

import com.solrimex.android.R;
import com.solrimex.android.junk.dynamic_classes.QuestionType;
import com.solrimex.android.utils.ToastUtils;

/**
 * Helpers of the form engine. widthPixel and heightPixel hold the screen size, set by the form
 * activities when they start.
 */
public class Utils {

    public static int widthPixel;
    public static int heightPixel;

    /** The question kind of a controlTypeId; TEXT_VIEW for an id no kind has. */
    public static QuestionType getType(int controlTypeId) {
        for (QuestionType questionType : QuestionType.values()) {
            if (questionType.getType() == controlTypeId) {
                return questionType;
            }
        }
        return QuestionType.TEXT_VIEW;
    }

    public static int dpToPx(int dp, Resources resources) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static void showToast(Context context, String message) {
        ToastUtils.showToast(context, message);
    }

    /** Shows the form's first group in a group host's group_container; a failure is shown as a message. */
    public static void showFirstGroup(NotifyActivity host, Fragment first) {
        host.setFragmentManager(R.id.group_container);
        try {
            host.performFragmentCall(first, null, "DynamicFragment", false, false, 0);
        } catch (FragmentException e) {
            host.showMessage(e.getMessage());
        }
    }

    /** A group host's Next button: its new label, if any, and enabled unless blocked. */
    public static void setNextButton(Button next, String nextName, boolean blocked) {
        if (nextName != null)
            next.setText(nextName);
        next.setEnabled(!blocked);
    }
}
