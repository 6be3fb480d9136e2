package app.ui.post;

/**
 * How many of a post's documents are still uploading, uploaded and failed.
 */
public final class DocumentUploadCounts {
    public final int pending;
    public final int succeeded;
    public final int failed;

    public DocumentUploadCounts(int pending, int succeeded, int failed) {
        this.pending = pending;
        this.succeeded = succeeded;
        this.failed = failed;
    }
}
