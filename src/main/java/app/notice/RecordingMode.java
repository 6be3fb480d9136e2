package app.notice;

/**
 * Three fixed shared instances, with no per-instance state, so they are told apart by identity.
 */
public final class RecordingMode {
    public static final RecordingMode PRIMARY = new RecordingMode();
    public static final RecordingMode SECONDARY = new RecordingMode();
    public static final RecordingMode TERTIARY = new RecordingMode();
}
