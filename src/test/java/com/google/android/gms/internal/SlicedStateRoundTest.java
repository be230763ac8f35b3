/*
 * Tests SlicedStateRound by writing a long into every declared field of a SlicedState through
 * reflection, applying one round, and reading the fields back. It checks that each of the 64 bit
 * positions evolves on its own and that the round leaves its input and output arrays unchanged. It
 * also checks that zero in every field stays zero.
 */
package com.google.android.gms.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Test;

public class SlicedStateRoundTest {
    /**
     * Writes and reads both use this one array, so values line up with fields whatever order
     * getDeclaredFields returns.
     */
    private static final Field[] FIELDS = SlicedState.class.getDeclaredFields();

    private static long[] round(long[] values, byte[] input, byte[] output) throws Exception {
        SlicedState state = new SlicedState();
        for (int i = 0; i < FIELDS.length; i++) {
            FIELDS[i].setLong(state, values[i]);
        }
        new SlicedStateRound(state).apply(input, output);
        long[] result = new long[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            result[i] = FIELDS[i].getLong(state);
        }
        return result;
    }

    @Test
    public void eachBitPositionIsMixedOnItsOwn() throws Exception {
        Random random = new Random(7);
        long[] state = new long[FIELDS.length];
        for (int i = 0; i < state.length; i++) {
            state[i] = random.nextLong();
        }
        byte[] input = {1, 2, 3};
        byte[] output = {4, 5};
        long[] whole = round(state, input, output);
        assertArrayEquals(new byte[]{1, 2, 3}, input);
        assertArrayEquals(new byte[]{4, 5}, output);

        for (int bit = 0; bit < 64; bit++) {
            long[] slice = new long[state.length];
            for (int i = 0; i < state.length; i++) {
                // Keeps only this bit of each field, moved down to bit 0; for bit 5, a value with
                // bit 5 set becomes 1.
                slice[i] = (state[i] >>> bit) & 1;
            }
            long[] sliced = round(slice, input, output);
            for (int i = 0; i < state.length; i++) {
                // Bit 0 of the one-bit run must equal bit `bit` of the full run; the field name is
                // reported on a mismatch.
                assertEquals(FIELDS[i].getName(), (whole[i] >>> bit) & 1, sliced[i] & 1);
            }
        }
    }

    @Test
    public void allZeroStateStaysZero() throws Exception {
        long[] zero = new long[FIELDS.length];
        assertArrayEquals(zero, round(zero, new byte[0], new byte[0]));
    }
}
