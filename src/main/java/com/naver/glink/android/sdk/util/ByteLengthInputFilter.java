/*
 * Limits an EditText's content to a byte budget measured in UTF-8. Android calls filter on each
 * edit; it builds the would-be text, estimates the room left with remainingCapacity and the
 * largest fitting prefix of the insertion with fitLength, and then returns "" to reject the edit,
 * null to accept it unchanged, or a cut-down part of the inserted text. Both helpers count bytes
 * through countBytes and read the maxBytes set in the constructor.
 */
package com.naver.glink.android.sdk.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * 입력란의 길이가 지정된 바이트만큼만 입력받을 수 있도록 해주는 InputFilter
 */
public class ByteLengthInputFilter implements InputFilter {
    private static final String TAG = "ByteLengthInputFilter";
    private static final String ENCODING = "UTF-8";
    private int maxBytes;

    public ByteLengthInputFilter(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    /**
     * Null or empty input gives 0, and a failed encoding is only logged, so the caller also gets 0
     * in that case.
     */
    public static int countBytes(String message) {
        int number = 0;
        if (TextUtils.isEmpty(message)) {
            return number;
        }
        try {
            byte[] rawData = message.getBytes(ENCODING);
            number = rawData.length;
        } catch (UnsupportedEncodingException ex) {
            Log.e(TAG, "exception: " + ex);
        }
        return number;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence rslt = "";
        try {
            // Text that would result from the edit: the kept prefix, then the inserted range, then
            // the kept suffix.
            int change = 0;
            int afterLength = remainingCapacity(
                    new String()
                            + dest.subSequence(0, dstart)
                            + source.subSequence(start, end)
                            + dest.subSequence(dend, dest.length())
            );
            // Subtracting the characters that survive the edit turns the capacity into the number
            // of characters that may still be inserted, floored at 0 below.
            change = afterLength - (dest.length() - (dend - dstart));
            if (change < 0) {
                change = 0;
            }

            //  변경이후 입력받을 수 있는 길이 즉, 한글이 1글자도 못들어갈수 있기 때문에 제대로된 문자열이 아닐수도 있음
            int fitValue = fitLength(dest.subSequence(0, dstart) + "" + dest.subSequence(dend, dest.length()),
                    source.subSequence(start, end).toString(), 0);

            // Returning "" drops the whole insertion, and returning null below tells the framework
            // to keep the source as typed because it fits completely.
            if (change <= 0 && fitValue <= 0) {
                return rslt;
            } else if (change >= end - start) {
                return null;
            } else if (dest.length() == 0 && fitValue <= 0) {
                rslt = source.subSequence(start, start + change);
            } else if (fitValue <= 0) {
                rslt = source.subSequence(start, start + (source.length() - 1));
            } else {
                rslt = source.subSequence(start, start + fitValue);
            }
            return rslt;
        } catch (StringIndexOutOfBoundsException ex) {
            Log.d(TAG, "", ex);
            return rslt;
        }
    }

    /**
     * Shrinks the inserted text one character at a time until its UTF-8 size fits what is left
     * after inputStr. For example, with maxBytes 10, inputStr "abcdefgh" (8 bytes, 2 left) and
     * addedStr "가나" (6 bytes), length 2 needs 6 bytes and length 1 needs 3, so it returns 0.
     */
    protected int fitLength(String inputStr, String addedStr, int start) {
        int fitLength = addedStr.length();
        int okLength = maxBytes - countBytes(inputStr);
        String subStr;
        while (true) {
            subStr = addedStr.subSequence(start, start + fitLength).toString();
            if (countBytes(subStr) <= okLength)
                break;
            fitLength--;

        }
        return fitLength;
    }

    /**
     * Returns maxBytes minus the extra bytes that multi-byte characters add beyond one per
     * character, or 0 for empty text. For example, "가a" is 4 bytes and 2 characters, so with
     * maxBytes 10 the result is 8.
     */
    protected int remainingCapacity(String message) {
        int specialCount = 0;
        int byteCount = countBytes(message);
        if (byteCount == 0) {
            return 0;
        } else {
            specialCount = byteCount - message.length();
            return maxBytes - specialCount;
        }
    }
}
