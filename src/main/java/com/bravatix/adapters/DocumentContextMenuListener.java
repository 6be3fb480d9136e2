/*
 * Answers a context menu for documents shown in a notice list, using the adapter's activity as the
 * Android context for each action. Forward, share-as-link, print and save-to-downloads act only
 * when given a non-null document or a non-empty URL. The text, chat edit/delete and URL-preview
 * callbacks do nothing here.
 */
package com.bravatix.adapters;

import com.bravatix.chat.chatfragment.OnContextMenuItemSelected;
import com.bravatix.chat.models.IChatMessage;
import com.bravatix.models.Document;
import com.bravatix.utils.AppUtils;

public final class DocumentContextMenuListener implements OnContextMenuItemSelected {

    /**
     * Read only for its activity field when an action fires, so that field must be set before any
     * menu item is chosen.
     */
    public final NoticesListAdapter adapter;

    public DocumentContextMenuListener(NoticesListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onForwardSelected(Document document, String iContactMci) {
        if (document != null) document.forwardDocument(adapter.activity, iContactMci);
    }

    @Override
    public void onTextShareSelected(String text) {}

    @Override
    public void onTextCopySelected(String text) {}

    @Override
    public void onShareAsLinkSelected(String url) {
        if (AppUtils.isNotEmpty(url)) AppUtils.shareLink(adapter.activity, url);
    }

    @Override
    public void onTextForwardSelected(String text) {}

    @Override
    public void onPrintDocumentSelected(Document document) {
        // Printing is also skipped for documents that report themselves as not printable;
        // printDocument gets null as its second argument.
        if (document != null && document.isPrintableDocument()) {
            document.printDocument(adapter.activity, null);
        }
    }

    @Override
    public void onChatEdit(IChatMessage message, Integer position) {

    }

    @Override
    public void onChatDelete(IChatMessage message, Integer position, boolean isPositivePlankClicked) {

    }

    @Override
    public void onSaveToDownloadSelected(Document document) {
        if (document != null) document.saveDocumentToDownloads(adapter.activity);
    }

    @Override
    public void onRemoveUrlPreview(IChatMessage message) {

    }
}
