package app.attachments;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.download.DocumentDownloader;

import com.bravatix.models.Document;

/**
 * Click on the progress container of a downloading document: cancels the download and redraws
 * the row.
 */
public final class LoadContactTask implements View.OnClickListener {

    private final View buttonContainer;
    private final CompoundButton.OnCheckedChangeListener switchListener;
    private final ImageView preview;
    private final ProgressBar progressBar;
    private final TextView statusText;
    private final SwitchCompat switchView;
    private final Document document;
    private final DocumentBottomSheet sheet;

    public LoadContactTask(View buttonContainer, CompoundButton.OnCheckedChangeListener switchListener, ImageView preview,
                           ProgressBar progressBar, TextView statusText, SwitchCompat switchView, Document document,
                           DocumentBottomSheet sheet) {
        this.buttonContainer = buttonContainer;
        this.switchListener = switchListener;
        this.preview = preview;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.switchView = switchView;
        this.document = document;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View view) {
        DocumentDownloader.cancelDownload(document.getIuid());
        DocumentBottomSheet.updateDownloadRow(buttonContainer, switchListener, preview, progressBar, statusText,
                switchView, document, sheet);
    }
}
