package com.bravatix.utils;

import android.util.Log;

/**
 * The app's logger: writes each line to logcat and keeps the latest lines in {@link #ringBuffer}
 * so that they can be read back (and cleared) by the diagnostics code.
 */
public final class AppLogger {

    public static final String TAG = "BravaTix";
    public static final String tag = TAG;
    public static final String logTag = TAG;
    public static final String defaultTag = TAG;
    public static final String TAG_API_CALLS = TAG + "ApiCalls";

    private static final int BUFFER_CAPACITY = 500;

    /** The most recent log lines, oldest first when printed. */
    public static final RingBuffer ringBuffer = new RingBuffer();
    /** The recent log lines (the same buffer), as the log upload reads them. */
    public static final RingBuffer logBuffer = ringBuffer;

    static {
        ringBuffer.capacity = BUFFER_CAPACITY;
        ringBuffer.buffer = new Object[BUFFER_CAPACITY];
    }

    private AppLogger() {
    }

    private static void write(int priority, String tag, String message, Throwable throwable) {
        String text = String.valueOf(message);
        if (throwable != null) {
            text = text + '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tag == null ? TAG : tag, text);
        synchronized (ringBuffer) {
            ringBuffer.add(System.currentTimeMillis() + " " + tag + ": " + text);
        }
    }

    // Errors

    public static void error(String message) {
        write(Log.ERROR, TAG, message, null);
    }

    public static void error(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void logError(String message) {
        error(message);
    }

    public static void logError(String tag, String message) {
        error(tag, message);
    }

    public static void logError(Throwable throwable, String message, String tag) {
        write(Log.ERROR, tag, message, throwable);
    }

    public static void e(String message) {
        error(message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void severe(String message) {
        error(message);
    }

    public static void printError(String message) {
        error(message);
    }

    public static void logErrorMessage(String message) {
        error(message);
    }

    public static void logException(String message) {
        error(message);
    }

    public static void logFailure(String message) {
        error(message);
    }

    public static void errorWithTag(String tag, String message) {
        error(tag, message);
    }

    public static void logTaggedError(String tag, String message) {
        error(tag, message);
    }

    // Warnings

    public static void warn(String message) {
        write(Log.WARN, TAG, message, null);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void logWarning(String message) {
        warn(message);
    }

    public static void logWarning(String tag, String message) {
        warn(tag, message);
    }

    public static void logWarn(String message) {
        warn(message);
    }

    public static void w(String message) {
        warn(message);
    }

    public static void w(Throwable throwable, String message) {
        write(Log.WARN, TAG, message, throwable);
    }

    public static void warnWithTag(String tag, String message) {
        warn(tag, message);
    }

    // Information

    public static void info(String message) {
        write(Log.INFO, TAG, message, null);
    }

    public static void info(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void log(String message) {
        info(message);
    }

    public static void log(String tag, String message) {
        info(tag, message);
    }

    public static void logInfo(String message) {
        info(message);
    }

    public static void logInfo(String tag, String message) {
        info(tag, message);
    }

    public static void i(String message) {
        info(message);
    }

    public static void logMessage(String message) {
        info(message);
    }

    public static void logWithTag(String tag, String message) {
        info(tag, message);
    }

    public static void logTagged(String tag, String message) {
        info(tag, message);
    }

    public static void logTaggedInfo(String tag, String message) {
        info(tag, message);
    }

    public static void logWithExtra(String message, String extra) {
        info(message + extra);
    }

    // Debug

    public static void debug(String message) {
        write(Log.DEBUG, TAG, message, null);
    }

    public static void debug(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void logDebug(String message) {
        debug(message);
    }

    public static void logDebug(String tag, String message) {
        debug(tag, message);
    }

    public static void d(String message) {
        debug(message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void d(String tag, String message, Object value) {
        debug(tag, message + value);
    }

    public static void v(String message) {
        write(Log.VERBOSE, TAG, message, null);
    }

    public static void v(String tag, String message) {
        write(Log.VERBOSE, tag, message, null);
    }
}
