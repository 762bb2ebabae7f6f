/*
 * Gives a platform dialog a vertical root with a row of negative and positive buttons; setContent
 * puts the content above that row. Builder collects the button texts. Its build method calls
 * onBuild, which subclasses such as DatePickerDialog override, then sets the texts, hides buttons
 * that have no text and wires their clicks to the Builder's callbacks together with the fragment.
 * DialogFragment.onCreateDialog calls build.
 */
package com.solrimex.android.junk.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A dialog with a content view over a row of negative and positive buttons
 * (android.R.id.button2 / button1). A {@link Builder} makes it for a {@link DialogFragment} and
 * receives the button clicks.
 */
public class Dialog extends android.app.Dialog {

    private final LinearLayout root;
    private final Button positive;
    private final Button negative;

    public Dialog(Context context) {
        super(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(android.view.Gravity.END);
        negative = new Button(context);
        // The platform button ids let the buttons be found by their standard ids.
        negative.setId(android.R.id.button2);
        positive = new Button(context);
        positive.setId(android.R.id.button1);
        // The negative button is added first, so it sits to the left of the positive one at the
        // end edge.
        buttons.addView(negative);
        buttons.addView(positive);
        root.addView(buttons);
        setContentView(root);
    }

    protected void setContent(View content) {
        // Index 0 puts the content above the button row whenever this is called.
        root.addView(content, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static class Builder {
        private CharSequence positiveText;
        private CharSequence negativeText;

        public Builder positiveAction(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeAction(CharSequence text) {
            negativeText = text;
            return this;
        }

        public void onPositiveActionClicked(DialogFragment fragment) {
            // A subclass that overrides this replaces the dismissal, so it must dismiss the
            // fragment itself to close the dialog.
            fragment.dismiss();
        }

        public void onNegativeActionClicked(DialogFragment fragment) {
            fragment.dismiss();
        }

        /** The dialog this builder makes; subclasses give their own kind. */
        protected Dialog onBuild(Context context) {
            return new Dialog(context);
        }

        Dialog build(Context context, final DialogFragment fragment) {
            // The dialog type comes from onBuild, so DatePickerDialog.Builder gets a date picker
            // with these same buttons.
            Dialog dialog = onBuild(context);
            dialog.positive.setText(positiveText);
            // Only a null text hides a button; positiveAction("OK") alone shows just OK, while an
            // empty string still shows an empty button.
            dialog.positive.setVisibility(positiveText == null ? View.GONE : View.VISIBLE);
            // The listeners call back into this builder, so overridden click callbacks receive the
            // fragment that shows the dialog.
            dialog.positive.setOnClickListener(v -> onPositiveActionClicked(fragment));
            dialog.negative.setText(negativeText);
            dialog.negative.setVisibility(negativeText == null ? View.GONE : View.VISIBLE);
            dialog.negative.setOnClickListener(v -> onNegativeActionClicked(fragment));
            return dialog;
        }
    }
}
