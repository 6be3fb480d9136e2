/*
 * Binds a sender-name update to a fixed set of views and message data so it can be passed around
 * as a one-argument Kotlin function. invoke casts its argument to a String and forwards it, with
 * the seven captured values, to ChatHelperKt.applySenderName, returning that call's result.
 */
package com.bravatix.chat.helperclasses;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravatix.chat.models.ChatRoomSettings;
import com.bravatix.chat.models.IChatMessage;

import kotlin.jvm.functions.Function1;

public final class ChatTextInvoker implements Function1 {
    public final View view;
    public final IChatMessage chatMessage;
    public final Context context;
    public final TextView secondaryTextView;
    public final ChatRoomSettings chatRoomSettings;
    public final boolean isEnabled;
    public final TextView primaryTextView;

    /**
     * The first TextView becomes primaryTextView and the last becomes secondaryTextView; swapping
     * them at a call site swaps which view each role reaches in applySenderName.
     */
    public ChatTextInvoker(final TextView textView, final IChatMessage iChatMessage, final Context context, final ChatRoomSettings gridNotificationDetailsStates, final View labelsView, final boolean b, final TextView textView2) {
        this.primaryTextView = textView;
        this.chatMessage = iChatMessage;
        this.context = context;
        this.chatRoomSettings = gridNotificationDetailsStates;
        this.view = labelsView;
        this.isEnabled = b;
        this.secondaryTextView = textView2;
    }

    @Override
    public Object invoke(Object o) {
        final TextView secondaryTextView = this.secondaryTextView;
        // A non-String argument throws ClassCastException here, while null passes through as null
        // text.
        final String text = (String)o;
        return ChatHelperKt.applySenderName( this.primaryTextView, this.chatMessage, this.context, this.chatRoomSettings, this.view, this.isEnabled, secondaryTextView, text);
    }
}
