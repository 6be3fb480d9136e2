package com.bravatix.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bravatix.R

/**
 * [AppCompatTextView] that shows an emoji. If the emoji does not exist, then a placeholder
 * drawable is shown.
 */
class EmojiView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs, 0) {
    /**
     * A drawable set through setEmojiEmptyView is used as is; when still null, the default
     * placeholder is loaded once and cached.
     */
    private var emojiEmptyView: Drawable?=null

    var emoji: String? = null
        private set

    fun setEmojiEmptyView(drawable: Drawable?) {
        emojiEmptyView = drawable
    }

    /**
     * Shows the given [emoji] on the view. If the emoji is either null or blank, then the empty
     * emoji drawable is shown. This method eventually returns true iff emoji is present.
     */
    fun showEmoji(context: Context, emoji: String?): Boolean {
        this.emoji = emoji
        return if (!emoji.isNullOrBlank()) {
            text = emoji
            visibility = VISIBLE
            // Clears a placeholder left by an earlier empty call, so it does not stay on top of
            // the emoji text.
            setCompoundDrawables(null, null, null, null)
            true
        } else {
            text = ""
            if (emojiEmptyView == null) {
                emojiEmptyView = ContextCompat.getDrawable(getContext(), R.drawable.ic_emoji_place_holder)
            }
            emojiEmptyView?.let {
                // setCompoundDrawables draws nothing without bounds, so the intrinsic size is
                // applied first.
                it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                setCompoundDrawables(null, it, null, null)
            }
            false
        }
    }
}
