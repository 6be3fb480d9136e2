/*
 * Runs as a no-argument Kotlin callback for one document row, choosing between selection and audio
 * control from flags fixed at construction. When the row is selected it hands off to the adapter's
 * selection toggle. Otherwise it asks the shared AudioPlayerManager state whether this document is
 * the one loaded, then starts, pauses, stops or resumes playback and has the view holder refresh
 * the play state for the document's iuid. Each call returns Unit.INSTANCE, as Function0 expects.
 */
package com.bravatix.adapters;

import com.bravatix.models.Document;

import app.attachment.AudioPlayerManager;
import app.attachment.MediaDocumentInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * On a selected item the tap toggles its selection. Otherwise it toggles audio playback of
 * the document, and a private document does nothing.
 */
public final class DocumentActionCallback implements Function0 {

    /**
     * The flags and references are captured once, so a rebound row needs a new callback to see a
     * changed selection or privacy state.
     */
    public final Document document;
    public final boolean isPrivate;
    public final boolean isSelected;
    public final DocumentViewHolder presenter;
    public final DocumentFolderListAdapter callback;

    public DocumentActionCallback(boolean isSelected, DocumentFolderListAdapter callback, Document document, boolean isPrivate, DocumentViewHolder presenter) {
        this.isSelected = isSelected;
        this.callback = callback;
        this.document = document;
        this.isPrivate = isPrivate;
        this.presenter = presenter;
    }

    @Override
    public Object invoke() {

        if (this.isSelected) {
            DocumentFolderListAdapter owner = this.callback;
            owner.toggleSelection(this.document);

            return Unit.INSTANCE;
        } else {
            if (!this.isPrivate) {
                DocumentViewHolder viewHolder = this.presenter;

                // Another document, or none, is loaded, so the holder starts playback afresh for
                // this one.
                if (!AudioPlayerManager.isPlayingDocument(this.document.getIuid())) {
                    viewHolder.playDocument(document);
                } else {
                    // This document is loaded and sounding, so the tap pauses it.
                    if (AudioPlayerManager.isPlaying()) {
                        AudioPlayerManager.pause();
                        viewHolder.updatePlayState(document.getIuid());
                    } else {
                        // The loaded document is paused. If it reached its end it is stopped
                        // rather than resumed, and a null currentDocument counts as not ended.
                        MediaDocumentInfo info = AudioPlayerManager.currentDocument;
                        if ((info == null ? false : info.getEnded())) {
                            AudioPlayerManager.stop();
                            viewHolder.updatePlayState(document.getIuid());
                        } else {
                            if (!AudioPlayerManager.isPlaying()) {
                                AudioPlayerManager.play();
                                viewHolder.updatePlayState(document.getIuid());
                            } else {

                                viewHolder.playDocument(document);
                            }
                        }
                    }
                }
            }

            return Unit.INSTANCE;
        }
    }
}
