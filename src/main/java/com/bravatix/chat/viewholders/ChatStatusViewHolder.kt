/*
 * Drives the list row that stands in for chat messages that are missing and loads them through
 * OnMissingOldChatListener. bind shows the row with its loading look and asks the listener for the
 * messages straight away, and a tap on the row asks again. The listener answers through a callback
 * with a status and an optional error message. setUpMissingChatUi turns that answer into hiding
 * the row, showing a tap-to-load prompt, or keeping the loading look. resetViews hides the row and
 * removes the click listener, so bind has to make the row visible again.
 */
package com.bravatix.chat.viewholders

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.R
import com.bravatix.chat.chatfragment.ChatUiModel
import com.bravatix.chat.chatfragment.OnMissingOldChatListener
import com.bravatix.utils.AppUtils

class ChatStatusViewHolder (
    private val context: Context,
     private val view: View,
     private val missingOldChatListener: OnMissingOldChatListener?
): RecyclerView.ViewHolder(view) {

    private val textView: TextView = view.findViewById(R.id.textView)

    fun bind (chatUiModel: ChatUiModel.MissingChatIndicatorItem) {

        view.visibility = View.VISIBLE
        textView.visibility = View.VISIBLE

        // The loading look is set before the request is made; with a null listener the row stays
        // in this state and a tap does nothing.
        setChatLoadingStatus(true)

        // Callback to activity on first bind to fetch previous chat msgs
        missingOldChatListener?.onMissingOldChat(chatUiModel.chatMessage) { status, errorMsg ->
            setUpMissingChatUi(status, errorMsg, false)
        }
        // Requests made by a tap pass true, so a failure message shows as a toast; the first
        // request above passes false and fails silently.
        view.setOnClickListener {
            missingOldChatListener?.onMissingOldChat(chatUiModel.chatMessage) { status, errorMsg ->
                setUpMissingChatUi(status, errorMsg, true)
            }
        }
    }

    private fun setChatLoadingStatus(isLoading: Boolean) {
        try {
            textView.text = if (isLoading) context.getString(R.string.loading) else context.getString(R.string.tap_here_to_load)
            textView.setTextColor(ContextCompat.getColor(context, if (isLoading) R.color.text_disabled else R.color.text_muted))
            view.setBackgroundResource(if (isLoading) R.drawable.background_missing_chat_area_loading else R.drawable.background_missing_chat_area)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setUpMissingChatUi(status: Int, errorMsg: String?, showUiUpdate: Boolean) {
        try {
            // Status 1 hides the whole row. Status 2 brings back the tap prompt and shows a toast
            // only when showUiUpdate is true and a message is present. Any other value keeps the
            // loading look.
            when (status) {
                1 -> { // loaded
                    view.visibility = View.GONE
                }
                2 -> { // load failed
                    setChatLoadingStatus(false)
                    if (showUiUpdate && (errorMsg != null)) {
                        AppUtils.showToast(errorMsg)
                    }
                }
                else -> {
                    setChatLoadingStatus(true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On un bind/detached
     */
    fun resetViews() {
        view.visibility = View.GONE
        view.setOnClickListener(null)
    }

    companion object {
        // The missing-chat callbacks of bind(): after a tap errors are shown as a toast, on the
        // first bind they are not.
        @JvmStatic
        fun missingChatUpdateWithToast(holder: ChatStatusViewHolder, status: Int, errorMsg: String?): Any {
            // Same as the tap callback in bind; the Unit result is returned typed as Any.
            holder.setUpMissingChatUi(status, errorMsg, true)
            return Unit
        }

        @JvmStatic
        fun missingChatUpdateSilently(holder: ChatStatusViewHolder, status: Int, errorMsg: String?): Any {
            // Same as the first-bind callback: a failure restores the prompt without a toast.
            holder.setUpMissingChatUi(status, errorMsg, false)
            return Unit
        }
    }
}
