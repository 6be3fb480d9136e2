/*
 * Shows a link preview for a url passed to fillData. Site name, title, description and image are
 * loaded through UrlMetaDataCache, and populateViews fills the views when metaCallback receives
 * data. fillData also collects the color resource, the listeners and the selected text, and
 * installs a touch listener built from three MessageMenuSupplier handlers that get this holder
 * with codes 0, 1 and 2. ContextMenuClickListener reads menuItems, selectedText and the listeners
 * when a popup item is chosen.
 */
package com.fenvarix

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bravatix.chat.chatfragment.OnContextMenuItemSelected
import com.bravatix.chat.helperclasses.UrlMataDataDocument
import com.bravatix.chat.helperclasses.UrlMetaDataCache
import com.bravatix.datacache.DataCallback
import com.bravatix.utils.AppUtils
import com.bravatix.utils.DoubleTapTouchListener
import net.BravaTix.BravaTix

/**
 * The base constructor receives fixed arguments, including this layout, rather than values from
 * the caller.
 */
class UrlPreviewViewHolder(val context: Context?) : BaseViewHolder(
    context, 48, R.layout.url_preview_layout, -1, -1, false, null,
    null
) {
    var url: String? = null
    var metaData: UrlMataDataDocument? = null
    var siteName: TextView? = null
    var titleView: TextView? = null
    var descriptionView: TextView? = null
    var imageView: ImageView? = null
    var imageContainer: View? = null
    var colorBar: View? = null
    var menuListener: OnContextMenuItemSelected? = null
    var replyListener: ReplySelectionListener2? = null
    var actionListener: TextHolder? = null
    /**
     * Starts empty rather than null; fillData replaces it only from a non-null "text" pair.
     */
    var selectedText: String? = ""
    var colorRes = R.color.intouch_red
    /**
     * Holds entries added through addMenuItem, at most one per itemId, because MenuEntry equality
     * compares ids only.
     */
    val menuItems: ArrayList<MenuEntry> = ArrayList()
    /** Keeps the fetched metadata and shows it; progress and errors change nothing. */
    val metaCallback = object : DataCallback {
        override fun onDataReceivedProgress(percent: Int) {}
        override fun onDataReceived(`object`: Any?, isFromCache: Boolean) {
            // A result of any other type sets metaData to null before the views are refreshed.
            metaData = `object` as? UrlMataDataDocument
            populateViews(this@UrlPreviewViewHolder)
        }
        override fun onError(err_code: String?, err_message: String?, errDetails: String?) {}
    }
    fun addMenuItem(menuItem: MenuEntry) {
        if (!menuItems.contains(menuItem)) {
            menuItems.add(menuItem)
        }
    }

    // BaseViewHolder's constructor binds the views before this class's property initializers run,
    // and those reset the view fields to null: bind them again once the initializers are done.
    init {
        bindViews()
    }

    override fun bindViews() {
        siteName = mView?.findViewById(R.id.site_name)
        titleView = mView?.findViewById(R.id.title)
        descriptionView = mView?.findViewById(R.id.description)
        imageView = mView?.findViewById(R.id.image_view)
        imageContainer = mView?.findViewById(R.id.image_container)
        colorBar = mView?.findViewById(R.id.color_bar)
    }

    override fun fillData(vararg args: Any?) {
        try {
            for (arg in args) {
                // Arguments are matched by type in order, so a later String or Int overrides an
                // earlier one, and arguments of unmatched types are ignored.
                when {
                    arg is String -> url = arg
                    arg is Int -> colorRes = arg
                    arg is OnContextMenuItemSelected -> menuListener = arg
                    arg is ReplySelectionListener2 -> replyListener = arg
                    arg is Pair<*, *> && (arg.first is String) -> {
                        if ("text" == arg.first) {
                            val value = arg.second
                            if (value != null) {
                                // A second value that is not a String throws ClassCastException
                                // here. The outer catch swallows it, so this call skips both the
                                // metadata fetch and the touch listener.
                                selectedText = value as String
                            }
                        }
                    }
                }
            }
            // An empty url skips the fetch, so metaData keeps its previous value.
            if (!AppUtils.isEmpty(url)) {
                if (!url!!.startsWith("http://") && !url!!.startsWith("https://")) {
                    url = "https://$url"
                }
                UrlMetaDataCache(url!!, metaCallback).run()
            }
            // Three handlers are passed in this order: the context popup, opening the url, and
            // reporting a reply selection.
            mView?.setOnTouchListener(DoubleTapTouchListener(
                MessageMenuSupplier(this, 0), MessageMenuSupplier(this, 1), MessageMenuSupplier(this, 2)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun resetViews() {
        siteName?.text = null
        siteName?.visibility = View.GONE
        titleView?.text = null
        titleView?.visibility = View.GONE
        descriptionView?.text = null
        descriptionView?.visibility = View.GONE
        imageView?.setImageResource(-1)
        imageContainer?.visibility = View.GONE
        colorBar?.visibility = View.GONE
    }

    companion object {
        @JvmStatic
        fun populateViews(holder: UrlPreviewViewHolder) {
            try {
                AppUtils.setTextOrHide(holder.siteName, holder.metaData?.siteName)
                AppUtils.setTextOrHide(holder.titleView, holder.metaData?.articleTitle)
                AppUtils.setTextOrHide(holder.descriptionView, holder.metaData?.articleDescription)
                if (!AppUtils.isEmpty(holder.metaData?.imageUrl) && holder.imageView != null) {
                    Glide.with(BravaTix.instance).load(holder.metaData?.imageUrl)
                        .into(holder.imageView!!)
                    holder.imageContainer?.visibility = View.VISIBLE
                }
                try {
                    // colorRes must be a color resource id; getColor resolves it with the view's
                    // context and no theme.
                    holder.colorBar?.setBackgroundColor(
                        holder.mView?.context?.resources?.getColor(holder.colorRes, null)!!
                    )
                    holder.colorBar?.visibility = View.VISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
