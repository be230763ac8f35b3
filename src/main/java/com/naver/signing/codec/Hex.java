package com.naver.signing.codec;

/**
 * 바이트 배열을 16진수 문자열로 변환한다.
 */
public class Hex {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Two lowercase digits a byte, high nibble first.
     */
    public static String encode(byte[] data) {
        // An empty array gives an empty string.
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask is needed because bytes are signed: (byte) 0xAB >> 4 is -6, and & 0x0f
            // makes it 10, giving 'a', so the byte reads "ab".
            out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
        }
        return new String(out);
    }
}
