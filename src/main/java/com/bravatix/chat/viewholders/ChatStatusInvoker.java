/*
 * Wraps two ChatStatusViewHolder static handlers as a two-argument Kotlin function: kind 0 calls
 * missingChatUpdateWithToast and any other kind missingChatUpdateSilently, each with the holder,
 * an Integer and a String, returning its result.
 */
package com.bravatix.chat.viewholders;

import kotlin.jvm.functions.Function2;

public final class ChatStatusInvoker implements Function2 {

    public final ChatStatusViewHolder holder;
    public final int kind;

    public ChatStatusInvoker(final ChatStatusViewHolder holder, int n) {
        this.kind = n;
        this.holder = holder;
    }

    @Override
    public Object invoke(Object o, Object o2) {

        if (kind == 0) {
            // A first argument that is not an Integer, or a second that is not a String, throws
            // ClassCastException.
            return ChatStatusViewHolder.missingChatUpdateWithToast(holder, (Integer) o
                    , (String) o2);
        } else {
            return ChatStatusViewHolder.missingChatUpdateSilently(holder, (Integer) o,
                    (String) o2);
        }

    }
}
