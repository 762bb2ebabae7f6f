package com.solrimex.android.junk.picker;

import android.content.Context;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * A {@link Dialog} holding a DatePicker, opened on today.
 */
public class DatePickerDialog extends Dialog {

    private final DatePicker datePicker;

    public DatePickerDialog(Context context) {
        super(context);
        datePicker = new DatePicker(context);
        setContent(datePicker);
    }

    /** Moves the picker to the day of the given time in milliseconds. */
    public DatePickerDialog date(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return this;
    }

    /** The picked day (at midnight) in the given format. */
    public String getFormattedDate(DateFormat format) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return format.format(calendar.getTime());
    }

    public static class Builder extends Dialog.Builder {
        @Override
        protected Dialog onBuild(Context context) {
            return new DatePickerDialog(context);
        }
    }
}
