/*
 * Long-press handler for document rows that puts the captured document into or out of the
 * adapter's selection. All nine switch branches, cases 0 through 7 and the default, run the same
 * toggle, so actionType never changes the outcome.
 */
package com.bravatix.adapters;

import android.view.View;

import com.bravatix.models.Document;

/**
 * Every action type toggles, through the owner, the selection of the captured document.
 */
public final class DocumentLongClickListener implements View.OnLongClickListener {

    public final Document document;
    /**
     * Any value is accepted; it only picks which of the identical branches runs.
     */
    public final int actionType;
    public final DocumentFolderListAdapter callbackOwner;

    /**
     * The adapter is held for as long as the view keeps this listener.
     */
    public DocumentLongClickListener(DocumentFolderListAdapter callbackOwner, Document document, int actionType) {
        this.actionType = actionType;
        this.callbackOwner = callbackOwner;
        this.document = document;
    }

    @Override
    public final boolean onLongClick(View view) {

        switch (actionType) {
            case 0: {
                DocumentFolderListAdapter owner = this.callbackOwner;

                owner.toggleSelection(this.document);
                // Returning true marks the long press as consumed, so Android does not also
                // deliver it as a click to the same view.
                return true;
            }
            case 1: {
                DocumentFolderListAdapter owner = this.callbackOwner;

                owner.toggleSelection(this.document);
                return true;
            }
            case 2: {
                DocumentFolderListAdapter owner = this.callbackOwner;

                owner.toggleSelection(this.document);
                return true;
            }
            case 3: {
                DocumentFolderListAdapter owner = this.callbackOwner;

                owner.toggleSelection(this.document);
                return true;
            }
            case 4: {
                DocumentFolderListAdapter owner = this.callbackOwner;

                owner.toggleSelection(this.document);
                return true;
            }
            case 5: {
                DocumentFolderListAdapter owner = this.callbackOwner;

                owner.toggleSelection(this.document);
                return true;
            }
            case 6: {
                DocumentFolderListAdapter owner = this.callbackOwner;

                owner.toggleSelection(this.document);
                return true;
            }
            case 7: {
                DocumentFolderListAdapter owner = this.callbackOwner;

                owner.toggleSelection(this.document);
                return true;
            }
            default: {
                DocumentFolderListAdapter owner = this.callbackOwner;

                owner.toggleSelection(this.document);
                return true;
            }
        }
    }
}
