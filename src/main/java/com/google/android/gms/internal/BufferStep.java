package com.google.android.gms.internal;

/**
 * One step over an input and an output buffer.
 */
interface BufferStep {
    /**
     * The tests call this with arrays of any length, including empty ones.
     */
    void apply(byte[] input, byte[] output);
}
