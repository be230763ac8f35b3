package com.google.android.gms.internal;

/**
 * One step over an input and an output buffer.
 */
interface is {
    void a(byte[] input, byte[] output);
}
