package com.bravatix.util;

import com.bravatix.utils.AppLogger;

/** The log calls of the business card and contact details screens: the app log (AppLogger). */
public final class Logger {

    private Logger() {
    }

    public static void debug(String message) {
        AppLogger.debug(message);
    }

    public static void verbose(String message) {
        AppLogger.debug(message);
    }

    public static void info(String message) {
        AppLogger.info(message);
    }

    public static void warn(String message) {
        AppLogger.warn(message);
    }

    public static void error(String message) {
        AppLogger.error(message);
    }
}
