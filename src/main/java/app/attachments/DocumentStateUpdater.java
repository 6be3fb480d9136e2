/*
 * Brings a document row in the sheet in line with the document's download state. A document still
 * downloading shows the status text, the progress bar and a clickable container, and hides the
 * switch. A downloaded one hides the progress views and either plays a one-shot done animation and
 * schedules a follow-up task, or shows the switch with a fixed label. A failed one shows the
 * switch turned off, and a document in none of these states leaves the views unchanged. Any
 * exception during the update is printed and swallowed.
 */
package app.attachments;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.callbacks2.DeferredTask;

import com.bravatix.R;
import com.bravatix.models.Document;

/**
 * Updates the document's status text, switch, progress and preview views to
 * match its download state.
 *
 */
public final class DocumentStateUpdater implements Runnable {

  public final Document document;
  public final ProgressBar progressBar;
  public final TextView statusText;
  public final DocumentBottomSheet fragment;
  public final SwitchCompat switchView;
  public final View buttonContainer;
  /**
   * When true, a finished download plays the done animation in the preview instead of showing the
   * switch.
   */
  public final boolean showProgress;
  public final CompoundButton.OnCheckedChangeListener switchListener;
  public final ImageView previewImage;
  public DocumentStateUpdater(Document document, TextView statusText, DocumentBottomSheet fragment, SwitchCompat switchView, View buttonContainer, ProgressBar progressBar, boolean showProgress, ImageView previewImage, CompoundButton.OnCheckedChangeListener switchListener) {
    this.document = document;
    this.statusText = statusText;
    this.fragment = fragment;
    this.switchView = switchView;
    this.buttonContainer = buttonContainer;
    this.progressBar = progressBar;
    this.showProgress = showProgress;
    this.previewImage = previewImage;
    this.switchListener = switchListener;
  }

  @Override
  public void run() {
    try {
      Document doc = this.document;
      boolean isDownloading = doc.isDownloading();
      TextView statusText = this.statusText;
      DocumentBottomSheet sheet = this.fragment;
      SwitchCompat switchView = this.switchView;
      View buttonContainer = this.buttonContainer;
      ProgressBar progressBar = this.progressBar;
      ImageView preview = this.previewImage;
      CompoundButton.OnCheckedChangeListener listener = this.switchListener;
      // Downloading is checked first, so a document that reports both downloading and downloaded
      // is shown as downloading.
      if (!isDownloading) {
        if (doc.isDownloaded()) {
          buttonContainer.setVisibility(View.GONE);
          progressBar.setVisibility(View.GONE);
          boolean showProgress = this.showProgress;
          if (showProgress) {
            preview.setVisibility(View.VISIBLE);
            switchView.setVisibility(View.GONE);
            // requireContext() throws once the sheet is detached, and the catch below swallows
            // that. GifRequestListener makes the done GIF play only once.
            Glide.with(sheet.requireContext())
                    .asGif()
                    .load(R.drawable.ic_action_done)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .addListener(new GifRequestListener())
                    .into(preview);
            // The follow-up task receives the preview, switch and status views and is posted to
            // the sheet's main handler with a 2500 ms delay.
            sheet.mainHandler.postDelayed(new DeferredTask(preview, switchView, statusText, sheet, 10), 2500L);
          } else {
            preview.setVisibility(View.GONE);
            switchView.setVisibility(View.VISIBLE);
            statusText.setText(sheet.getString(R.string.document_type_audio));
          }
        } else if (doc.isDownloadFailed()) {
          statusText.setText(sheet.getString(R.string.doc_action_download));
          buttonContainer.setVisibility(View.GONE);
          progressBar.setVisibility(View.GONE);
          switchView.setVisibility(View.VISIBLE);
          // Forces the switch off so it reflects the failed download.
          DocumentBottomSheet.setCheckedSilently(switchView, false, listener);
        }
        return;
      }
      String downloading = sheet.getString(R.string.downloading_docs_placeholder);
      statusText.setText(downloading);
      switchView.setVisibility(View.GONE);
      buttonContainer.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.VISIBLE);
      // The bar restarts from 0 each time the row enters the downloading state.
      progressBar.setProgress(0);
      // A click on the container hands every view, the listener, the document and the sheet to
      // LoadContactTask.
      buttonContainer.setOnClickListener(new LoadContactTask(buttonContainer, listener, preview, progressBar, statusText, switchView, doc, sheet));
    } catch (Exception ex) {
      // Failures are only printed, so the row may be left partly updated.
      ex.printStackTrace();
    }
    return;
  }
}
