/*
 * Tests RelativeTimeFormatter.format on server-style timestamps built from the current clock:
 * seconds, minutes, yesterday, ten days and sixty days back, plus text that does not parse.
 */
package com.naver.glink.android.sdk.util;

import static org.junit.Assert.assertEquals;

import com.naver.glink.android.sdk.SdkConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RelativeTimeFormatterTest {
    private static final SimpleDateFormat SERVER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private static Date ago(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, -amount);
        return calendar.getTime();
    }

    private static String format(Date date) {
        return RelativeTimeFormatter.format(SERVER.format(date));
    }

    @Test
    public void formatsServerTimesRelativeToNow() {
        // init stores the application context that SdkConfig.getString reads.
        SdkConfig.init(RuntimeEnvironment.getApplication(), false);
        assertEquals("Just now", format(ago(Calendar.SECOND, 10)));
        // 5 min 10 s shows as 5 min, so leftover seconds are dropped.
        assertEquals("5 min ago", format(ago(Calendar.SECOND, 5 * 60 + 10)));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        // Yesterday at 00:00:01 is on the previous calendar day whatever the time is now, so the
        // Yesterday form is certain.
        yesterday.set(Calendar.SECOND, 1);
        String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(yesterday.getTime());
        assertEquals("Yesterday " + time, format(yesterday.getTime()));

        // Just after midnight, two hours back is yesterday.
        Date hoursAgo = ago(Calendar.MINUTE, 2 * 60 + 10);
        Calendar day = Calendar.getInstance();
        day.setTime(hoursAgo);
        // 2 h 10 min back lands on the previous day only when the test runs before 02:10, so the
        // expected text is chosen by comparing day numbers.
        String expected = day.get(Calendar.DATE) == yesterday.get(Calendar.DATE)
                ? "Yesterday " + DateFormat.getTimeInstance(DateFormat.SHORT).format(hoursAgo) : "2 hr ago";
        assertEquals(expected, format(hoursAgo));

        Date tenDays = ago(Calendar.DATE, 10);
        // Ten days back shows the date with a short time; sixty days back shows the date alone.
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(tenDays), format(tenDays));
        Date twoMonths = ago(Calendar.DATE, 60);
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(twoMonths), format(twoMonths));

        // Text that does not parse comes back unchanged.
        assertEquals("not a time", RelativeTimeFormatter.format("not a time"));
    }
}
