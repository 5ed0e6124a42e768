package com.eltedex.jsoneditor.Objects;

import android.util.Log;

/**
 * Starts when created; logTime logs the milliseconds since then.
 */
public class Stopwatch {

    private final long start = System.currentTimeMillis();

    public void logTime(String label) {
        Log.d("Stopwatch", String.format("%s: %d ms", label, System.currentTimeMillis() - start));
    }
}
