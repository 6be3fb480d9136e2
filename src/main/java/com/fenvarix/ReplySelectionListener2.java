package com.fenvarix;

import com.bravatix.models.Document;

/**
 * Hears that the user chose to reply to a chat message, from its menu or by a double tap.
 */
public interface ReplySelectionListener2 {
    void onReplySelected(Document document, boolean isByDoubleTap);
}
