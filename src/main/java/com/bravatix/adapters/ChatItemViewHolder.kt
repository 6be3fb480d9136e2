/*
 * Holds the views of one chat-style row, looked up once from the inflated layout, and hides the
 * received-chat marker, action message and emoji container when the holder is built.
 */
package com.bravatix.adapters

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bravatix.R
import com.bravatix.views.BaseBravaTixAvatarImageView
import com.bravatix.views.EmojiView

class ChatItemViewHolder(val adapter: UserInfoAdapter, view : View) : RecyclerView.ViewHolder(view){
    val titleView: TextView = itemView.findViewById(R.id.dv_chat_title)
    val subtitleView: TextView = itemView.findViewById(R.id.dv_chat_lastmsg)
    val emojiView: EmojiView = itemView.findViewById(R.id.emoji_container)
    val avatarView: BaseBravaTixAvatarImageView = itemView.findViewById(R.id.dv_chat_icon_image)
    val container: RelativeLayout = itemView.findViewById(R.id.chat_metadata_container)

    /**
     * The two extra ids use safe calls, so a layout without them still works; a missing id behind
     * a typed field above throws at construction.
     */
    init {
        itemView.findViewById<View>(R.id.received_chat)?.visibility = View.GONE
        itemView.findViewById<View>(R.id.action_msg_tv)?.visibility = View.GONE
        emojiView.visibility = View.GONE
    }
}
