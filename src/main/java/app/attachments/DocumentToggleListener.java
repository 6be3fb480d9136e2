/*
 * Reacts to the document row's switch. Turning it on starts a download only when the document has
 * no downloaded file and is not already downloading, and then asks the sheet to refresh. Turning
 * it off opens a confirmation dialog whose continue and cancel actions receive the row's views,
 * the sheet and this listener.
 */
package app.attachments;

import android.text.SpannedString;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.deeplink.DeepLinkClickListener;

import com.bravatix.R;
import com.bravatix.models.Document;
import com.bravatix.utils.AppUtils;

/**
 * Handles the document switch: turning it on starts the download, turning it
 * off asks for confirmation first.
 *
 */
public final class DocumentToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final ImageView previewImage;
    public final Document document;
    public final TextView statusText;
    public final ImageView thumbnail;
    public final ProgressBar progressBar;
    public final DocumentBottomSheet fragment;
    public final SwitchCompat switchView;

    public DocumentToggleListener(Document document, DocumentBottomSheet fragment,
                                  TextView statusText, ImageView thumbnail,
                                  ProgressBar progressBar, SwitchCompat switchView,
                                  ImageView previewImage) {
        this.document = document;
        this.fragment = fragment;
        this.statusText = statusText;
        this.thumbnail = thumbnail;
        this.progressBar = progressBar;
        this.switchView = switchView;
        this.previewImage = previewImage;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            DocumentBottomSheet sheet = this.fragment;

            Document doc = this.document;
            // Both checks keep a repeated toggle from starting a second download of the same
            // document. If either check fails, nothing happens.
            if (doc.getDownloadedDocFile() == null && !doc.isDownloading()) {
                // requireContext() throws IllegalStateException when the sheet is detached.
                doc.downloadDocument(sheet.requireContext());
                DocumentBottomSheet.postRefresh(sheet);
            }
        } else {
            DocumentBottomSheet sheet = this.fragment;
            // The continue action receives the sheet, the document, the status text, both image
            // views, the progress bar, the switch and this listener. The cancel action receives
            // the sheet, the switch and this listener with kind 13. The texts come from string
            // resources read through the sheet, so the sheet must be attached.
            AppUtils.showConfirmationDialog(sheet.requireContext(), null, new SpannedString(sheet.getString(R.string.download_confirmation_title)), sheet.getString(R.string.continue_), new ContactRecentContinuation(this.fragment, this.document, this.statusText, this.thumbnail, this.progressBar, this.switchView, this.previewImage, this), sheet.getString(R.string.cancel), new DeepLinkClickListener(sheet, this.switchView, this, 13), false, null, true);
        }
    }
}
