/*
 * Click handler that never uses the clicked view; both switch branches call the same
 * toggleSelection on the adapter with the document captured at construction.
 */
package com.bravatix.adapters;

import android.view.View;

import com.bravatix.models.Document;

/**
 * Every action type toggles, through the owner, the selection of the document captured when the
 * listener was built.
 */
public final class DocumentClickListener implements View.OnClickListener {

    public final Document document;
    /**
     * Stored and switched on, but both branches behave the same, so any int gives the same result.
     */
    public final int actionType;
    public final DocumentFolderListAdapter callbackOwner;

    public DocumentClickListener(DocumentFolderListAdapter callbackOwner, Document document, int actionType) {
        this.actionType = actionType;
        this.callbackOwner = callbackOwner;
        this.document = document;
    }

    @Override
    public final void onClick(View view) {

        switch (actionType) {
            case 0: {
                DocumentFolderListAdapter owner = this.callbackOwner;
                owner.toggleSelection(this.document);
                return;
            }
            default: {
                DocumentFolderListAdapter owner = this.callbackOwner;
                owner.toggleSelection(this.document);
                return;
            }
        }

    }
}
