/*
 * Shows a NoticeDisplayData as an icon, a title and a body text, and changes the layout when the
 * title is empty. The init block binds the views again and records the icon's first layout params
 * and the title's position in its container. fillData uses those two saved values in both
 * directions. For an item with no title it takes the title out and resizes the icon. For a later
 * item that has a title it puts the title back and restores the icon, so a recycled holder does
 * not keep the earlier layout.
 */
package com.fenvarix

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import onboarding.NoticeDisplayData
import com.bravatix.utils.AppUtils
import vision.internal.MathUtils

class IconTextHolder constructor(
    context: Context?,
    viewType: Int,
    @LayoutRes resourceId: Int,
    listener: CardClickListener?,
) : BaseViewHolder(context, viewType, resourceId, listener) {

    var titleView : TextView? = null
    var subtitleView : TextView? = null
    var iconView : ImageView? = null
    var containerView : ViewGroup? = null
    /**
     * The icon's layout params right after binding, put back whenever an item with a title follows
     * one without.
     */
    private var defaultIconParams : ViewGroup.LayoutParams? = null
    /**
     * Position of the title inside the container, used to reinsert it at the same place. It stays
     * -1 when the container or the title is missing, and then the title is never reinserted.
     */
    private var titleIndex = -1

    // BaseViewHolder's constructor binds the views before this class's property initializers run,
    // and those reset the view fields to null: bind them again once the initializers are done.
    init {
        bindViews()
        defaultIconParams = iconView?.layoutParams
        titleIndex = containerView?.indexOfChild(titleView) ?: -1
    }

    override fun bindViews() {
        titleView = view.findViewById(R.id.tv_title)
        iconView = view.findViewById(R.id.iv_app_icon)
        subtitleView = view.findViewById(R.id.message_snippet)
        containerView = view.findViewById(R.id.root_icon_text_item)
    }

    override fun fillData(vararg objects: Any) {
        objects.forEach {
            // Objects of any other type are ignored; several NoticeDisplayData objects are applied
            // in turn, and the last one wins.
            if (it is NoticeDisplayData) {

                    titleView?.let { title ->
                        title.text = it.title
                    }

                    subtitleView?.let { subtitle ->
                        subtitle.text = it.body
                    }


                iconView?.let { iconView ->
                    // Without a title, the icon is resized to line up with the subtitle
                    if (AppUtils.isEmpty(it.title)) {
                        // The title stays detached from the container until a later item with a
                        // title adds it back.
                        containerView?.removeView(titleView)
                        subtitleView?.text = it.body
                        val imageWidthForSubtitle =
                            iconView.context?.resources?.getDimension(R.dimen.dp_20)
                        val bottomPadding =
                            iconView.context?.resources?.getDimension(R.dimen.dp_8)
                        val margin =
                            iconView.context?.resources?.getDimension(R.dimen.dp_6)
                        // The icon's side is the sum of the three dimensions. If they were 20, 8
                        // and 6 px, the icon would be 34 by 34 px with an 8 px bottom margin. The
                        // !! operators throw if the context or resources are null.
                        val imageHeightForSubtitle =
                            imageWidthForSubtitle!! + bottomPadding!! + margin!!
                        val paramsSubtitle = LinearLayout.LayoutParams(
                            imageHeightForSubtitle.toInt(),
                            imageHeightForSubtitle.toInt()
                        )
                        paramsSubtitle.bottomMargin =
                            MathUtils.roundToInt(bottomPadding).toInt()
                        iconView.layoutParams = paramsSubtitle
                    } else {
                        titleView?.let { title ->
                            if (title.parent == null && titleIndex >= 0) {
                                containerView?.addView(title, titleIndex)
                            }
                        }
                        defaultIconParams?.let { params -> iconView.layoutParams = params }
                    }
                    iconView.setImageResource(it.icon)

                }

                // Both the icon and the background come from resource ids carried in the data
                // item.
                containerView?.setBackgroundResource(it.background)

            }
        }
    }

    override fun resetViews() {
        // Only texts and the image are cleared; the title placement and icon size are restored by
        // the next fillData, not here.
        try {
            titleView?.text = ""
            iconView?.setImageDrawable(null)
            subtitleView?.text = ""
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
