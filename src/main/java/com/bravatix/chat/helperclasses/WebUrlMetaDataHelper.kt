/*
 * Builds a link preview for a chat message. The companion object finds the first web URL in a text
 * with Android's Patterns.WEB_URL expression, and getInstance creates a helper bound to a context,
 * that URL, the full text, a container layout and optional listeners.
 * showUrlMetaDataViewConditionally then either hides the container when there is no URL, or gets a
 * plank from PlankFactory, fills it when it is a UrlPreviewViewHolder, and puts its view in the
 * container as the only child. For the user's own messages, edit, remove and delete menu entries
 * call back into the OnContextMenuItemSelected listener. Exceptions are printed and swallowed.
 */
package com.bravatix.chat.helperclasses

import android.content.Context
import android.util.Patterns
import android.view.View
import android.widget.LinearLayout
import com.fenvarix.Callback2
import com.fenvarix.MenuEntry
import com.fenvarix.PlankFactory
import com.fenvarix.ReplySelectionListener2
import com.fenvarix.TextHolder
import com.fenvarix.UrlPreviewViewHolder
import com.bravatix.R
import com.bravatix.chat.chatfragment.OnContextMenuItemSelected
import com.bravatix.chat.models.IChatMessage
import com.bravatix.utils.AppUtils

class WebUrlMetaDataHelper {

    /**
     * Stays null when the three-argument constructor is used; the sent-by-self branch dereferences
     * it with !!, so callers passing isSentBySelf true must supply a context.
     */
    private var mContext: Context? = null
    private var mContextMenuItemSelected : OnContextMenuItemSelected? = null
    private var mOnReplySelected: ReplySelectionListener2? = null
    private val url: String?
    private val wholeString: String?
    private val urlMetaDataViewContainer: LinearLayout?

    private var chatRefreshHelper: TextHolder? = TextHolder()

    /**
     * Constructor
     */
    constructor(url : String?,
                wholeString : String?,
                urlMetaDataViewContainer: LinearLayout?)  {
        this.url = url
        this.wholeString = wholeString
        this.urlMetaDataViewContainer = urlMetaDataViewContainer
    }
    /**
     * Delegates to the primary constructor for url, text and container, then stores the context
     * and the two optional listeners.
     */
    constructor(context : Context?,
                url : String?,
                wholeString : String?,
                urlMetaDataViewContainer: LinearLayout?,
                contextMenuItemSelected : OnContextMenuItemSelected?=null,
                onReplySelected : ReplySelectionListener2?=null) : this(url, wholeString, urlMetaDataViewContainer) {
        this.mContext = context
        this.mContextMenuItemSelected = contextMenuItemSelected
        this.mOnReplySelected = onReplySelected
    }

    companion object {
        /**
         * Compiled once, when the companion is first used, from the platform pattern string so
         * Kotlin's containsMatchIn and findAll can be used.
         */
        private val WEB_URL_REGEX = Patterns.WEB_URL.pattern().toRegex()

        fun getFirstUrlFromString(wholeString: String?) : String?{
            try {
                // The !! relies on the emptiness check rejecting null; if it does not, the
                // NullPointerException is caught below and null is returned.
                if (!AppUtils.isEmptyString(wholeString) &&
                        WEB_URL_REGEX.containsMatchIn(wholeString!!)) {
                    val urls = WEB_URL_REGEX.findAll(wholeString).iterator()
                    if (urls.hasNext()) {
                        return urls.next().value
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Call this method after checking if
         * any of the words in a given string
         * is a matching an url. Pass on the
         * entire string and container view
         * to this method.
         */
        fun getInstance(context : Context?,
                        url : String?,
                        wholeString : String?,
                        urlMetaDataViewContainer: LinearLayout?,
                        contextMenuItemSelected : OnContextMenuItemSelected?,
                        onReplySelected : ReplySelectionListener2?=null) : WebUrlMetaDataHelper {
            // Only forwards to the secondary constructor; contextMenuItemSelected has no default
            // here, so callers must pass it, even if null.
            return WebUrlMetaDataHelper(context, url, wholeString, urlMetaDataViewContainer, contextMenuItemSelected, onReplySelected)

        }
    }

    /**
     * Shows a preview of the url in the container, or hides the container
     * when there is no url. For messages sent by the user, edit, remove
     * preview and delete menu items are added to the preview.
     */
    fun showUrlMetaDataViewConditionally(verticalLineColor : Int = R.color.chat_recyclerview,
                                         iChatMessage: IChatMessage?,
                                         isSentBySelf: Boolean) {
        try {
            // With no URL nothing is built: the container is only set to GONE, and its existing
            // children stay in place.
            if (AppUtils.isEmptyString(url)) {
                urlMetaDataViewContainer?.visibility = View.GONE
                return
            }
            val plankFactory = PlankFactory.getInstance()
            // The plank's view is added to the container even when it is not a
            // UrlPreviewViewHolder; in that case it is neither filled nor given menu entries.
            val plank = plankFactory.createPlank(
                    plankType = 48,
                    context = mContext)

            if (plank is UrlPreviewViewHolder) {
                // A null message leaves the text null; it must be set before the holder becomes
                // the action listener so the plank sees this message's iuid.
                chatRefreshHelper?.text = iChatMessage?.sourceIuid
                plank.actionListener = chatRefreshHelper
                // The full message text travels to the plank as a Pair keyed "text", next to the
                // URL, line colour and both listeners.
                plank.fillData(url, verticalLineColor, mContextMenuItemSelected,
                        Pair("text", wholeString), mOnReplySelected)
                // The entries are added in the order edit, remove, delete, whatever order they are
                // built in; each callback captures iChatMessage and calls the menu listener only
                // if it is set.
                if (isSentBySelf) {
                    val menuEdit = MenuEntry(
                            itemId = R.id.mi_edit,
                            title = mContext!!.getString(R.string.edit),
                            callback = object : Callback2() {
                                override fun callback() {
                                    mContextMenuItemSelected?.
                                    onChatEdit(iChatMessage, -1)
                                }
                            })
                    val menuDelete = MenuEntry(
                            itemId = R.id.mi_delete,
                            title = mContext!!.getString(R.string.delete),
                            callback = object : Callback2() {
                                override fun callback() {
                                    mContextMenuItemSelected?.
                                    onChatDelete(iChatMessage, -1, true)
                                }
                            })
                    val menuRemove = MenuEntry(
                            itemId = R.id.mi_remove,
                            title = mContext!!.getString(R.string.remove),
                            callback = object : Callback2() {
                                override fun callback() {
                                    mContextMenuItemSelected?.
                                    onRemoveUrlPreview(iChatMessage)
                                }
                            })
                    plank.addMenuItem(menuEdit)
                    plank.addMenuItem(menuRemove)
                    plank.addMenuItem(menuDelete)
                }
            }

            // Clearing all views before adding makes repeated calls replace the preview instead of
            // stacking another one.
            urlMetaDataViewContainer?.visibility = View.VISIBLE
            urlMetaDataViewContainer?.removeAllViews()
            urlMetaDataViewContainer?.addView(plank.getView())

        } catch (e: Exception) {
            // If an exception occurs after the container is made visible, it may be shown with its
            // old or no children.
            e.printStackTrace()
        }
    }
}
