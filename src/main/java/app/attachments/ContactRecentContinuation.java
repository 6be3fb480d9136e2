package app.attachments;

import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bravatix.models.Document;

import java.io.File;

/**
 * "Continue" of the keep-offline confirmation: removes the downloaded copy of the document from
 * the device and redraws its row in the sheet.
 */
public final class ContactRecentContinuation implements DialogInterface.OnClickListener {

    private final DocumentBottomSheet sheet;
    private final Document document;
    private final TextView statusText;
    private final ImageView thumbnail;
    private final ProgressBar progressBar;
    private final SwitchCompat switchView;
    private final ImageView previewImage;
    private final DocumentToggleListener toggleListener;

    public ContactRecentContinuation(DocumentBottomSheet sheet, Document document, TextView statusText,
                                     ImageView thumbnail, ProgressBar progressBar, SwitchCompat switchView,
                                     ImageView previewImage, DocumentToggleListener toggleListener) {
        this.sheet = sheet;
        this.document = document;
        this.statusText = statusText;
        this.thumbnail = thumbnail;
        this.progressBar = progressBar;
        this.switchView = switchView;
        this.previewImage = previewImage;
        this.toggleListener = toggleListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File downloaded = document.getDownloadedDocFile();
        if (downloaded != null) {
            downloaded.delete();
        }
        DocumentBottomSheet.updateDownloadRow(thumbnail, toggleListener, previewImage, progressBar, statusText,
                switchView, document, sheet);
        dialog.dismiss();
    }
}
