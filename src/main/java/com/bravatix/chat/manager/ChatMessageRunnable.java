/*
 * Runs one of four listener notifications chosen by kind: 0 and 1 go through
 * IChatMessageManager.notifyFinished and notifyStarted, 2 calls onLoadStart directly, and any
 * other value calls onLoadComplete.
 */
package com.bravatix.chat.manager;

import listeners.DocumentListener;

public final class ChatMessageRunnable implements Runnable {

    public final DocumentListener request;
    public final int kind;

    public ChatMessageRunnable(final DocumentListener request, final int n) {
        this.kind = n;
        this.request = request;
    }

    @Override
    public final void run() {
        if (this.kind == 0) {
            IChatMessageManager.notifyFinished(this.request);
        } else if (this.kind == 1) {
            IChatMessageManager.notifyStarted(this.request);

        } else if (this.kind == 2) {
            this.request.onLoadStart();

        } else {
            // ChatManagerTask builds instances with kind 3 to reach this branch.
            this.request.onLoadComplete();

        }
    }
}
