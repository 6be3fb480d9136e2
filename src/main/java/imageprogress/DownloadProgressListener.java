package imageprogress;

/**
 * Told how far a download (an image load through Glide, or a document) has got.
 */
public interface DownloadProgressListener {
    void onProgress(long bytesRead, long totalBytes);
}
