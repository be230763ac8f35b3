/*
 * Tests small view helpers under Robolectric: ByteLengthInputFilter's byte limit on EditText,
 * DebouncedClickListener's interval, PopupMenuHelper's theme and icons, ScaleTypeImageTarget's
 * failure handling and SpannableTextBuilder's colour spans. Each test drives the real Android
 * widget and reads back what the helper changed.
 */
package com.naver.glink.android.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.naver.glink.android.sdk.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewHelpersTest {
    @Test
    public void editTextTakesAtMostMaxBytes() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[]{new ByteLengthInputFilter(5)});
        edit.setText("abcdefg");
        // Seven one-byte letters against a limit of 5 keep only the first five.
        assertEquals("abcde", edit.getText().toString());
        edit.setText("가나다");
        // Each Hangul syllable counts 3 bytes, as in UTF-8, so 9 bytes are cut to one whole
        // syllable and no partial syllable is kept.
        assertEquals("가", edit.getText().toString());
        edit.setText("ab가");
        // 2 + 3 = 5 bytes fits exactly.
        assertEquals("ab가", edit.getText().toString());
    }

    @Test
    public void editsAreMeasuredAgainstWhatTheyLeave() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[]{new ByteLengthInputFilter(6)});
        edit.setText("가나");
        edit.getText().replace(0, 2, "다라마");
        // The replaced range is not counted: both old syllables go, so 6 bytes of room take two of
        // the three new syllables.
        assertEquals("다라", edit.getText().toString());
        edit.getText().replace(1, 2, "abcde");
        // Only 다 (3 bytes) is left of the old text, leaving room for three one-byte letters.
        assertEquals("다abc", edit.getText().toString());

        edit.setFilters(new InputFilter[]{new ByteLengthInputFilter(10)});
        edit.setText("");
        edit.append("zzABC", 2, 5);
        // Only the appended range 2 to 5, which is ABC, is measured and inserted.
        assertEquals("ABC", edit.getText().toString());
    }

    @Test
    public void clicksInsideTheIntervalAreDropped() {
        final int[] clicks = {0};
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onThrottledClick(View target) {
                clicks[0]++;
                // The click still counts, and the exception does not reach the caller of
                // performClick.
                throw new IllegalStateException("swallowed");
            }
        });
        // Moves Robolectric's clock forward so the first click is not treated as too soon.
        SystemClock.sleep(1000);
        view.performClick();
        view.performClick();
        // The second click comes at the same moment and is dropped.
        assertEquals(1, clicks[0]);
        SystemClock.sleep(500);
        view.performClick();
        // A click exactly 500 ms later is accepted again, so an elapsed time equal to the interval
        // passes.
        assertEquals(2, clicks[0]);
    }

    @Test
    public void popupMenuShowsInSdkThemeAndReachesTheListener() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        final List<MenuItem> clicked = new ArrayList<MenuItem>();
        // A framework menu resource looked up by name, so no menu resource of the SDK's own is
        // needed.
        int menu = Resources.getSystem().getIdentifier("webview_copy", "menu", "android");
        PopupMenu popup = PopupMenuHelper.showPopupMenu(anchor, menu, new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                return clicked.add(item);
            }
        });
        assertTrue(shadowOf(popup).isShowing());
        Field context = PopupMenu.class.getDeclaredField("mContext");
        context.setAccessible(true);
        // PopupMenu's private context shows the popup was built with a ContextThemeWrapper
        // carrying R.style.SdkTheme.
        assertEquals(R.style.SdkTheme, ((ContextThemeWrapper) context.get(popup)).getThemeResId());
        Field helper = PopupMenu.class.getDeclaredField("mPopup");
        helper.setAccessible(true);
        Field forceShowIcon = helper.getType().getDeclaredField("mForceShowIcon");
        forceShowIcon.setAccessible(true);
        // The menu popup helper's force-show-icon flag is set, so item icons are drawn.
        assertTrue(forceShowIcon.getBoolean(helper.get(popup)));
        MenuItem item = popup.getMenu().getItem(0);
        popup.getMenu().performIdentifierAction(item.getItemId(), 0);
        // Performing the first item's action hands that item to the listener passed to
        // showPopupMenu.
        assertEquals(item, clicked.get(0));
    }

    @Test
    public void failedLoadSetsTheScaleTypeAndShowsTheErrorDrawable() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // FIT_XY is set first so the switch to CENTER can be seen.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        ColorDrawable error = new ColorDrawable(Color.RED);
        ScaleTypeImageTarget.createCentered(view).onLoadFailed(new Exception(), error);
        assertEquals(ImageView.ScaleType.CENTER, view.getScaleType());
        assertSame(error, view.getDrawable());
    }

    @Test
    public void spannableTextColoursEachPiece() {
        // Empty pieces add neither text nor a span, so the four characters carry only two spans.
        Spanned text = new SpannableTextBuilder().append("a").appendColored("bc", Color.RED).append("")
                .appendColored("", Color.BLUE).appendColored("d", Color.GREEN).build();
        assertEquals("abcd", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(Color.RED, spans[0].getForegroundColor());
        // bc spans [1, 3) and d spans [3, 4).
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(3, text.getSpanEnd(spans[0]));
        assertEquals(Color.GREEN, spans[1].getForegroundColor());
        assertEquals(3, text.getSpanStart(spans[1]));
        assertEquals(4, text.getSpanEnd(spans[1]));
    }
}
