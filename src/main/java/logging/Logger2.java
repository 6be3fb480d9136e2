package logging;

import com.bravatix.utils.AppLogger;

/**
 * Logging calls of the older code, written through AppLogger, and the small message builders
 * that go with them.
 */
public final class Logger2 {

    private Logger2() {
    }

    public static void error(String message) {
        AppLogger.error(message);
    }

    public static void warn(String message) {
        AppLogger.warn(message);
    }

    public static void warn(Throwable throwable, String message, String reason) {
        AppLogger.w(throwable, message + reason);
    }

    public static void info(String message) {
        AppLogger.info(message);
    }

    public static void debug(String message) {
        AppLogger.debug(message);
    }

    public static void logError(String message) {
        AppLogger.error(message);
    }

    public static void logError(String tag, String message) {
        AppLogger.error(tag, message);
    }

    public static void logError(Throwable throwable, String message, String reason) {
        AppLogger.logError(throwable, message + reason, AppLogger.TAG);
    }

    public static void logInfo(String tag, String message) {
        AppLogger.info(tag, message);
    }

    public static void logCrash(Throwable throwable, String message, String reason) {
        logError(throwable, message, reason);
    }

    public static void logException(Throwable throwable, String message, String reason) {
        logError(throwable, message, reason);
    }

    public static void w(Throwable throwable, String message, Object value) {
        AppLogger.w(throwable, message + value);
    }

    /** The message, to which the caller appends the exception's message. */
    public static StringBuilder buildMessage(Throwable throwable, String message) {
        return new StringBuilder(message);
    }

    public static StringBuilder withMessage(Throwable throwable, String message) {
        return buildMessage(throwable, message);
    }

    public static StringBuilder builderOf(Throwable throwable, String message) {
        return buildMessage(throwable, message);
    }

    public static StringBuilder formatError(Throwable throwable, String message) {
        return buildMessage(throwable, message);
    }

    public static StringBuilder printStackTrace(Throwable throwable, String message) {
        return buildMessage(throwable, message);
    }

    public static StringBuilder prefixedMessage(Throwable throwable, String message) {
        return buildMessage(throwable, message);
    }

    public static String buildErrorMessage(Throwable throwable, String message) {
        return message + throwable.getMessage();
    }

    public static String concat(int value, String message) {
        return message + value;
    }

    public static String format(int value, String message) {
        return message + value;
    }

    public static String formatMessage(int value, String message) {
        return message + value;
    }

    public static String join(int value, String prefix) {
        return prefix + value;
    }

    public static String appendValue(String text, String suffix, int value) {
        return text + value + suffix;
    }
}
