/*
 * Static helpers that write to Android's log under one tag: warnings for failures, errors for
 * errors, stack traces and reports, and debug lines for plain messages.
 */
package com.cytebex.scholarsphoto.Spe_CommonDataUtils;

import android.content.Context;
import android.util.Log;

/**
 * Every method only logs; none of them rethrows or shows anything to the user.
 */
public class ErrorHandler {

    private static final String TAG = "ScholarsPhoto";

    public static void handleFailure(Exception e) {
        Log.w(TAG, "failure", e);
    }

    public static void handleError(Exception e) {
        Log.e(TAG, "error", e);
    }

    public static void logMessage(String where, String message) {
        // The place and the message are joined with a colon into a single debug line.
        Log.d(TAG, where + ": " + message);
    }

    public static void logStackTrace(Context context, String where, Exception e) {
        Log.e(TAG, where, e);
    }

    public static void report(Context context, String where, Exception e) {
        Log.e(TAG, where, e);
    }
}
