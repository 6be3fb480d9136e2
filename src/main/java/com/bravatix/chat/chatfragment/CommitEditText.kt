package com.bravatix.chat.chatfragment

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat

/**
 * The chat input: an EditText that takes images the keyboard commits (stickers, GIFs) and hands
 * them to [keyBoardInputCallbackListener].
 */
class CommitEditText : AppCompatEditText {

    var keyBoardInputCallbackListener: KeyBoardInputCallbackListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val inputConnection = super.onCreateInputConnection(outAttrs) ?: return null
        val mimeTypes = arrayOf("image/png", "image/gif", "image/jpeg", "image/webp")
        EditorInfoCompat.setContentMimeTypes(outAttrs, mimeTypes)
        return InputConnectionCompat.createWrapper(inputConnection, outAttrs) { info, flags, opts ->
            keyBoardInputCallbackListener?.onCommitContent(info, flags, opts, mimeTypes) ?: false
        }
    }

    interface KeyBoardInputCallbackListener {
        fun onCommitContent(inputContentInfo: InputContentInfoCompat?, flags: Int, opts: Bundle?, contentMimeTypes: Array<String>?): Boolean
    }
}
