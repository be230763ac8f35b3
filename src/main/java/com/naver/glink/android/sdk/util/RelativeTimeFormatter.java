/*
 * Converts "yyyy-MM-dd HH:mm:ss" timestamps into localized relative text. format evaluates an
 * ordered list of Rule objects against the age of the timestamp, and the first rule to return
 * non-null text supplies the result. The list is rebuilt whenever HttpUtils.getLocaleTag changes
 * so the strings match the current language. RangeRule covers a single age range or a group of
 * ranges, and YesterdayRule matches on the calendar date.
 */
package com.naver.glink.android.sdk.util;

import android.text.TextUtils;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.SdkConfig;
import com.naver.net.request.HttpUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 장비의 Locale에 맞춰 상대 시간을 표기하는 클래스
 */
public class RelativeTimeFormatter {
    private static final SimpleDateFormat parseFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private static String cachedLocale;

    private static List<Rule> rules;

    public static String format(String time) {
        // The rule list is cached in static fields and is rebuilt only on the first call or after
        // the locale tag changes.
        if (!TextUtils.equals(cachedLocale, HttpUtils.getLocaleTag()) || rules == null) {
            cachedLocale = HttpUtils.getLocaleTag();
            rules = new ArrayList<Rule>();
            // Order matters: under 60 minutes, then the previous calendar day, then under 24
            // hours, then under 30 days with the time, and finally any age as a date. So a
            // timestamp 5 hours old that falls on yesterday's date shows as yesterday.
            rules.add(minuteRules());
            rules.add(new YesterdayRule());
            rules.add(hourRules());
            rules.add(dateRule(TimeUnit.DAYS.toMillis(30),
                    DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)));
            rules.add(dateRule(Long.MAX_VALUE, DateFormat.getDateInstance(DateFormat.MEDIUM)));
        }
        try {
            String formatted;
            Date date = parseFormat.parse(time);
            // A timestamp in the future gives a negative diff, which the first minute range (under
            // 1 minute) reports as "just now".
            long diff = new Date().getTime() - date.getTime();
            for (Rule rule : rules) {
                formatted = rule.format(date, diff);
                if (formatted != null) {
                    return formatted;
                }
            }
        } catch (Exception ex) {
        }
        // When parsing fails or no rule matches, the input string is returned unchanged.
        return time;
    }

    static Rule minuteRules() {
        List<RangeRule> ranges = new ArrayList<RangeRule>();
        ranges.add(textRule(TimeUnit.MINUTES.toMillis(1),
                SdkConfig.getString(R.string.date_format_just_now)
        ));
        // Bucket i covers ages below i minutes and shows i-1. For example, 90 seconds fails the
        // 1-minute bucket and matches i=2, giving 1 minute.
        for (int i = 2; i <= 60; i++) {
            ranges.add(textRule(TimeUnit.MINUTES.toMillis(i),
                    SdkConfig.getString(R.string.date_format_mins,
                            i - 1)
            ));
        }
        return groupRule(ranges);
    }

    static Rule hourRules() {
        List<RangeRule> ranges = new ArrayList<RangeRule>();
        // Bucket i covers ages below i hours and shows i-1, so 5 hours matches i=6 and shows 5.
        for (int i = 2; i <= 24; i++) {
            ranges.add(textRule(TimeUnit.HOURS.toMillis(i),
                    SdkConfig.getString(R.string.date_format_hrs, i - 1)
            ));
        }
        return groupRule(ranges);
    }

    static RangeRule textRule(long threshold, String exp) {
        return new RangeRule(threshold, exp, null);
    }

    static RangeRule dateRule(long threshold, DateFormat dateFormat) {
        return new RangeRule(threshold, null, dateFormat);
    }

    static RangeRule groupRule(List<RangeRule> rules) {
        return new RangeRule(rules);
    }

    private interface Rule {
        String format(Date date, long diff);
    }

    private static class YesterdayRule implements Rule {
        final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

        @Override
        public String format(Date date, long diff) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            Calendar yCal = Calendar.getInstance();
            yCal.add(Calendar.DATE, -1);
            // Matches only when the date falls on the previous calendar day in the device's
            // default Calendar, whatever the exact elapsed time.
            if (cal.get(Calendar.YEAR) == yCal.get(Calendar.YEAR) &&
                    cal.get(Calendar.MONTH) == yCal.get(Calendar.MONTH) &&
                    cal.get(Calendar.DATE) == yCal.get(Calendar.DATE)) {
                return SdkConfig.getString(R.string.date_format_yesterday) + " " + timeFormat.format(date);
            }
            return null;
        }
    }

    private static class RangeRule implements Rule {
        final long threshold;
        final String staticText;
        final DateFormat dateFormat;
        final List<RangeRule> branches;

        RangeRule(long threshold, String text, DateFormat dateFormat) {
            this.threshold = threshold;
            this.staticText = text;
            this.dateFormat = dateFormat;
            this.branches = Collections.emptyList();
        }

        RangeRule(List<RangeRule> rules) {
            // A group takes its upper bound from its last branch, so the list must be non-empty
            // and sorted by ascending threshold. Ages at or past that bound skip every branch.
            this.threshold = rules.get(rules.size() - 1).threshold;
            this.staticText = null;
            this.dateFormat = null;
            this.branches = rules;
        }

        @Override
        public String format(Date date, long diff) {
            // The threshold is exclusive, and a leaf holding a text takes precedence over its date
            // format.
            if (diff >= threshold) {
                return null;
            }
            String formatted;
            if (!branches.isEmpty()) {
                for (RangeRule branch : branches) {
                    formatted = branch.format(date, diff);
                    if (formatted != null) {
                        return formatted;
                    }
                }
            } else if (staticText != null) {
                return staticText;
            } else if (dateFormat != null) {
                return dateFormat.format(date);
            }
            return null;
        }
    }
}
