package com.solrimex.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats of the app. The database keeps dates as "MM/dd/yyyy HH:mm:ss" in device time, and
 * check-in dates are sent to the server in that form too. Sync dates exchanged with the server
 * are "MM/dd/yyyy hh:mm aa" in UTC.
 */
public class DateUtils {

    private static final String DB_FORMAT = "MM/dd/yyyy HH:mm:ss";
    private static final String SYNC_FORMAT = "MM/dd/yyyy hh:mm aa";

    /** Now, in the database format. */
    public static String getDbInsetDateTime() {
        return insertDateIntoDb(new Date());
    }

    /** Now, in the database format. */
    public static String getCurrentDateTime() {
        return insertDateIntoDb(new Date());
    }

    public static String insertDateIntoDb(Date date) {
        return new SimpleDateFormat(DB_FORMAT, Locale.US).format(date);
    }

    /** Now in UTC, as the server takes a sync date, e.g. "12/17/2026 02:30 PM". */
    public static String currentTimeToUTC() {
        SimpleDateFormat format = new SimpleDateFormat(SYNC_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** A UTC sync date shown in device time, e.g. "17 Dec 2026, 03:30 PM"; "" if there is none. */
    public static String convertDateFormatToDisplayLastRefreshedDateFormat(String utcDate) {
        SimpleDateFormat format = new SimpleDateFormat(SYNC_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(format.parse(utcDate));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /** Rewrites date from one pattern to another; a date that does not parse is returned as it is. */
    public static String convertDateFormat(String date, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern, Locale.US).format(new SimpleDateFormat(fromPattern, Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** A date read with inputFormat, in the database (server) format. */
    public static String convertDateToServerFormat(String date, SimpleDateFormat inputFormat) {
        try {
            return insertDateIntoDb(inputFormat.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** A database (server) date as the check-in screens show it, "dd/MM/yyyy". */
    public static String convertServerFormatToDate(String serverDate) {
        return convertDateFormat(serverDate, DB_FORMAT, "dd/MM/yyyy");
    }

    /** Date part of the unique answer codes, e.g. "171226143005". */
    public static String getFormatForUniqueFormId() {
        return new SimpleDateFormat("ddMMyyHHmmss", Locale.US).format(new Date());
    }

    /** True when the database date lies more than two seconds before now, or does not parse. */
    public static boolean isGreaterThenTwoSeconds(String dbDate, Date now) {
        try {
            return now.getTime() - new SimpleDateFormat(DB_FORMAT, Locale.US).parse(dbDate).getTime() > 2000;
        } catch (ParseException e) {
            return true;
        }
    }

    /** True when the database date ("MM/dd/yyyy ...") is today. */
    public static boolean isDateToday(String dbDate) {
        try {
            Calendar date = Calendar.getInstance();
            date.setTime(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(dbDate));
            Calendar today = Calendar.getInstance();
            return date.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        } catch (ParseException e) {
            return false;
        }
    }
}
