/*
 * Checks two CommonUtility helpers: isNotEmpty, which treats null, empty and blank strings alike,
 * and the date format that the tables store, read back with SimpleDateFormat and shown as a day.
 */
package com.cytavia.mb.homeWorth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilityTest {

    @Test
    public void isNotEmptyIsTrueWhenTheStringHasText() {
        assertTrue(CommonUtility.isNotEmpty("95 Lac"));
        assertFalse(CommonUtility.isNotEmpty(null));
        assertFalse(CommonUtility.isNotEmpty(""));
        assertFalse(CommonUtility.isNotEmpty("  "));
    }

    @Test
    public void storedDatesParseWithTheTablesPatternAndShowAsTheirDay() throws Exception {
        String now = CommonUtility.getDateTime();
        assertTrue(now.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        long parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(now).getTime();
        // Allows a minute of difference, because the stored form drops milliseconds and a slow run
        // can pass a second boundary.
        assertTrue(Math.abs(System.currentTimeMillis() - parsed) < 60_000);

        // 23:59:59 still shows as 05 Mar 2017: only the date part is shown, and it is not shifted
        // to the next day.
        assertEquals("05 Mar 2017", CommonUtility.getDisplayDateTime("2017-03-05 23:59:59"));
    }
}
