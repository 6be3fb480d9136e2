/*
 * Turns a click on a document row into one adapter call, deciding from the flags and type captured
 * at construction, so a row rebound with new state needs a new listener. Read-only blocks only
 * opening and the primary action: in primary mode the selection toggle still goes through. Every
 * actionType other than 0 and 1, not just 2, falls to the default branch.
 */
package com.bravatix.adapters;

import android.view.View;

import com.bravatix.models.Document;

/**
 * A primary (selection-mode) tap toggles the document's selection. Otherwise, unless the row is
 * read-only, types 0 and 1 (an audio row's select and content views) open it and type 2 (a plank's
 * action icon, its options button) calls onPrimaryAction, the document's options sheet.
 */
public final class DocumentActionClickListener implements View.OnClickListener {

    public final DocumentFolderListAdapter listener;
    public final boolean isPrimary;
    public final Document document;
    public final boolean isReadOnly;
    /**
     * Selects the branch in onClick: 0 and 1 both reach openItem, and any other value reaches the
     * primary action.
     */
    public final int actionType;

    public DocumentActionClickListener(boolean isPrimary, DocumentFolderListAdapter listener, Document document, boolean isReadOnly, int actionType) {
        this.actionType = actionType;
        this.isPrimary = isPrimary;
        this.listener = listener;
        this.document = document;
        this.isReadOnly = isReadOnly;
    }

    @Override
    public final void onClick(View view) {

        switch (actionType) {
            case 0: {
                if (!this.isPrimary) {
                    if (!this.isReadOnly) {
                        DocumentFolderListAdapter owner = this.listener;

                        owner.openItem(this.document);
                    }

                } else {
                    DocumentFolderListAdapter owner = this.listener;
                    owner.toggleSelection(this.document);

                }

                return;
            }
            case 1: {
                if (!this.isPrimary) {
                    if (!this.isReadOnly) {
                        DocumentFolderListAdapter owner = this.listener;

                        owner.openItem(this.document);
                    }

                } else {
                    DocumentFolderListAdapter owner = this.listener;
                    owner.toggleSelection(this.document);

                }

                return;
            }
            default: {
                if (!this.isPrimary) {
                    if (!this.isReadOnly) {
                        DocumentFolderListAdapter owner = this.listener;

                        // getOnPrimaryAction yields a function that takes the document; the
                        // clicked view is not passed on.
                        owner.getOnPrimaryAction().invoke(this.document);
                    }

                } else {
                    DocumentFolderListAdapter owner = this.listener;
                    owner.toggleSelection(this.document);

                }

                return;
            }
        }
    }
}
