package com.peltario.cover.storymaker.handler;

import android.util.Log;

/** Reports an unexpected error: it goes to the log with its stack trace. */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(Throwable th, String message) {
        // Logs at error level under one tag; nothing else is sent or stored.
        Log.e(TAG, message, th);
    }
}
