/*
 * Runnable that applies one update to a LocationDocumentView chosen by the action code; code 1
 * deletes the downloaded file and then schedules code 2 on the main thread, which marks the
 * download as failed.
 */
package app.attachment;

import com.bravatix.models.Document;
import com.bravatix.utils.AppUtils;

import java.io.File;
import net.BravaTix.R;

public final class FileDocumentRunnable implements Runnable {

    public final int action;
    public final LocationDocumentView owner;

    public FileDocumentRunnable(LocationDocumentView owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                owner.setUpUploadingStateLambda();
                break;
            case 1:
                // If deletion throws, the exception is printed and code 2 is never scheduled, so
                // the document keeps its previous state.
                try {
                    Document document = owner.getMDocument();
                    if (document != null) {
                        File downloadedDocFile = document.getDownloadedDocFile();
                        if (downloadedDocFile != null) {
                            // The return value of delete is ignored, so the failure is recorded
                            // even when the file remains.
                            downloadedDocFile.delete();
                        }
                    }
                    LocationDocumentView.Companion.runOnMainThread(new FileDocumentRunnable(owner, 2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // Does nothing when the view has no document.
                Document document = owner.getMDocument();
                if (document != null) {
                    document.setDownloadFailed();
                }
                break;
            case 3:
                AppUtils.showErrorMessage(owner.getContext());
                break;
            case 4:
                owner.refreshDocument();
                break;
            default:
                // Any code above 4 or below 0 shows the uploading label in the location view; with
                // no context, null is passed as the text.
                AppUtils.setText(owner.locationView, owner.getContext() != null ?
                        owner.getContext().getString(R.string.att_uploading) : null);
                break;
        }
    }
}
