package com.solrimex.android.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.solrimex.android.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sync dates the fetchers store are the ones the next fetch sends (jobs.md §4 item 22). */
@RunWith(RobolectricTestRunner.class)
public class AppPreferenceTest {

    @Test
    public void storedSyncDatesAreReadBack() {
        AppPreference preference = AppPreference.getInstance(RuntimeEnvironment.getApplication());
        String first = preference.getProjectLastSyncDate("7");
        // The first-sync default is a server date, shown like any other.
        assertNotEquals("", DateUtils.convertDateFormatToDisplayLastRefreshedDateFormat(first));

        String now = DateUtils.currentTimeToUTC();
        preference.setCurrentSyncProjectDate(7, now);
        preference.setCurrentSyncSpeciesDate(7, 3, now);
        preference.setCurrentSyncFormDate(7, 5, now);
        preference.setDataChangeSyncDate(7, 5, now);
        preference.setFormDetailSyncDate(7, 11, now);

        assertEquals(now, preference.getProjectLastSyncDate("" + 7));
        assertEquals(now, preference.getSpeciesLastSyncDate(7, 3));
        assertEquals(now, preference.getFormLastSyncDate(7, "" + 5));
        assertEquals(now, preference.getDataChangeSyncDate("7", "5"));
        assertEquals(now, preference.getFormDetailSyncDate(7, "" + 11));
        // Another form keeps its own date.
        assertEquals(first, preference.getFormDetailSyncDate(7, "12"));
    }
}
