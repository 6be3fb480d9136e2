package app.progress;

/**
 * Hears the progress, in percent, of a document transfer.
 */
public interface ProgressCallback {
    void onProgress(long progress);
}
