/*
 * Accumulates plain and colored text and records each colored range as a start/end pair in the
 * text built so far. build applies the recorded spans to a new SpannableStringBuilder.
 */
package com.naver.glink.android.sdk.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.naver.plugin.util.JsonSerializable;

import java.util.ArrayList;
import java.util.List;

public class SpannableTextBuilder {
    private StringBuilder text = new StringBuilder();
    private List<SpanEntry> spans = new ArrayList<SpanEntry>();

    public SpannableTextBuilder append(String text) {
        // Null or empty text is skipped, which also keeps zero-length spans out of the list.
        if (!TextUtils.isEmpty(text)) {
            this.text.append(text);
        }
        return this;
    }

    public SpannableTextBuilder appendColored(String text, int color) {
        if (!TextUtils.isEmpty(text)) {
            Object span = new ForegroundColorSpan(color);
            // The offsets are taken before appending. For example, after append("Hi "),
            // appendColored("you", c) records 3 to 6.
            spans.add(new SpanEntry(span, this.text.length(), this.text.length() + text.length()));
            this.text.append(text);
        }
        return this;
    }

    public SpannableStringBuilder build() {
        SpannableStringBuilder span = new SpannableStringBuilder(text.toString());
        // The same span objects are applied again on each call to build, and EXCLUSIVE_EXCLUSIVE
        // keeps the color from extending to text inserted at either edge.
        for (SpanEntry entry : spans) {
            span.setSpan(entry.span, entry.start, entry.end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    private static class SpanEntry extends JsonSerializable {
        final Object span;
        final int start;
        final int end;

        SpanEntry(Object span, int start, int end) {
            this.span = span;
            this.start = start;
            this.end = end;
        }
    }
}
