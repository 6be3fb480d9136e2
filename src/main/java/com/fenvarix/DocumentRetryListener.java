/*
 * Single-method callback that receives the document to retry.
 */
package com.fenvarix;

import com.bravatix.models.Document;

public interface DocumentRetryListener {
    void retry(Document document);
}
