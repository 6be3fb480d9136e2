/*
 * Sizes a chat message bubble so the time/date label fits beside the last line of text when there
 * is room, and otherwise on its own row or under a wide attachment. On attach it finds its
 * children from ids read out of XML attributes, and it computes a screen-based width limit.
 * onMeasure caches each child's measured size plus margins in fields and chooses the bubble size.
 * It then measures again with exact specs. getViewWidth widens or narrows the reply preview to
 * match. onLayout reads the cached sizes to pin the time/date to the bottom-right corner and push
 * the text below the reply.
 */
package com.bravatix.chat.views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bravatix.R
import com.bravatix.utils.AppUtils

class DeleteLayout : RelativeLayout {
    private var viewChatContainer: View? = null
    private var viewTimeDate: View? = null
    private var viewReply: View? = null
    private var viewChatText: TextView? = null
    private var viewWebView: View? = null
    private var styleAttributes: TypedArray? = null
    /**
     * Seven resource ids, -1 where the attribute is absent; indices 2 to 6 are the reply, text,
     * web view, container and time/date children.
     */
    private var childIds: IntArray? = null

    /**
     * Each width/height field below holds measured size plus margins, refreshed on every onMeasure
     * pass and read later by onLayout and getViewWidth.
     */
    private var viewTimeDateLayoutParams: LayoutParams? = null
    private var viewTimeDateWidth = 0
    private var viewTimeDateHeight = 0

    private var viewReplyLayoutParams: LinearLayout.LayoutParams? = null
    private var viewReplyWidth = 0
    private var viewReplyHeight = 0

    private var viewWebViewHeight = 0
    private var viewWebViewWidth = 0
    private var viewWebViewLayoutParams: LinearLayout.LayoutParams? = null

    private var viewChatTextLayoutParams: ViewGroup.MarginLayoutParams? = null
    private var viewChatTextWidth = 0
    private var viewChatTextHeight = 0

    private var viewChatContainerLayoutParams: MarginLayoutParams? = null
    private var viewChatContainerWidth = 0
    private var viewChatContainerHeight = 0
    /**
     * Not looked up here; it is set from outside, and it widens the bubble in the last sizing case
     * when its natural width exceeds text plus time.
     */
    var viewUserName: View? = null
    var viewUserNameWidth = 0
    /**
     * Screen width minus 88 dp, set on attach; if dpToPx(88) gave 264 on a 1080 px screen, this
     * would be 816.
     */
    private var maxWidth = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Child view ids are read from this styled array. The one-argument constructor leaves them
        // null, so the lookups in onAttachedToWindow throw, the children stay null and the custom
        // sizing is skipped.
        styleAttributes = context.obtainStyledAttributes(attrs, R.styleable.ChatLayout, 0, 0)
        childIds = IntArray(7) { styleAttributes!!.getResourceId(it, -1) }
        // The ids are already copied into childIds, so the array can be recycled; nulling it keeps
        // the recycled array from being read again.
        styleAttributes?.recycle()
        styleAttributes = null
    }

    /**
     * Returns the content width for a sizing case and resizes the reply preview to match;
     * assigning layoutParams requests another layout, so the new reply width applies on a later
     * pass.
     */
    private fun getViewWidth(defaultWidth: Int): Int {
        var newWidth = defaultWidth
        if (viewReplyWidth > newWidth) {
            if (viewReply != null && viewReply!!.visibility == VISIBLE) {
                val userName = viewReply!!.findViewById<View>(R.id.reply_user_name) as TextView
                val message = viewReply!!.findViewById<View>(R.id.reply_text) as TextView?
                val image = viewReply!!.findViewById<View>(R.id.reply_image)
                val r = userName.layout
                val i = r.getLineWidth(0)
                val s = if (image != null) image.measuredWidth else 0
                if (i > 0 || s > 0) {
                    val max = if (i > s) i.toInt() else s
                    val replyWidth = max + AppUtils.dpToPx(20, context)
                    if (replyWidth > defaultWidth) {
                        val layoutParams = viewReply!!.layoutParams
                        layoutParams?.width = replyWidth
                        viewReply!!.layoutParams = layoutParams
                        newWidth = replyWidth
                    }
                    return newWidth
                }
                // Nothing measurable in the reply preview: keep its measured width
                return viewReplyWidth
            }
        }
        // Reply is no wider than the default, or hidden, so it is stretched or shrunk to exactly
        // the default width.
        if (viewReply != null) {
            val layoutParams = viewReply!!.layoutParams
            layoutParams?.width = newWidth
            viewReply!!.layoutParams = layoutParams
        }
        return newWidth
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            // If any lookup throws, every field assigned after it stays unset, including maxWidth,
            // which then remains 0.
            viewChatContainer = findViewById(childIds!![5])
            viewTimeDate = findViewById(childIds!![6])
            // findViewById returns null for an id of -1, and the cast then throws, which the catch
            // below absorbs.
            viewChatText = findViewById<View>(childIds!![3]) as TextView
            viewWebView = findViewById(childIds!![4])
            viewReply = findViewById(childIds!![2])
            val displayMetrics = context?.resources?.displayMetrics
            maxWidth = (displayMetrics?.widthPixels ?: 0) - AppUtils.dpToPx(88, context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * RelativeLayout places the children first, and only the time/date and text are moved
     * afterwards; the coordinates are local, hence r - l and b - t.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (viewChatText == null || viewTimeDate == null) return
        // Time/date sits in the bottom-right corner, inside this layout's padding
        viewTimeDate?.run {
            // Example: a 400x200 bubble with padding 10 and a 80x30 label gives the rectangle 310,
            // 160, 390, 190.
            val timeDateLeft = (r - l) - viewTimeDateWidth - this@DeleteLayout.paddingRight
            val timeDateTop = (b - t) - this@DeleteLayout.paddingBottom - viewTimeDateHeight
            val timeDateRight = (r - l) - this@DeleteLayout.paddingRight
            val timeDateBottom = (b - t) - this@DeleteLayout.paddingBottom
            layout(timeDateLeft, timeDateTop, timeDateRight, timeDateBottom)
        }
        val replyMessageHeight = if (viewReply != null && viewReply!!.visibility == VISIBLE) viewReplyHeight else 0

        // Message text goes below the reply preview, if one is shown
        viewChatText?.run {
            // Horizontal position and size come from the superclass layout; only the vertical
            // offset changes, so with a 120 px reply and 60 px text the text spans 120 to 180.
            val chatLeft = left
            val chatTop = replyMessageHeight
            val chatRight = left + width
            val chatBottom = replyMessageHeight + height
            layout(chatLeft, chatTop, chatRight, chatBottom)
        }

    }

    /**
     * The first super.onMeasure gives the children measured sizes, which the custom sizing needs
     * before it can run.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (viewChatText != null && viewTimeDate != null) {
            if (MeasureSpec.getSize(widthMeasureSpec) > 0) {
                // These lines need the container, web view and reply to exist with these
                // layout-param types, or the non-null assertions throw.
                viewChatContainerLayoutParams = viewChatContainer?.layoutParams as? MarginLayoutParams
                viewChatContainerWidth = viewChatContainer!!.measuredWidth + (viewChatContainerLayoutParams!!.leftMargin + viewChatContainerLayoutParams!!.rightMargin)
                viewChatContainerHeight = viewChatContainer!!.measuredHeight + (viewChatContainerLayoutParams!!.topMargin + viewChatContainerLayoutParams!!.bottomMargin)

                viewWebViewLayoutParams = viewWebView?.layoutParams as? LinearLayout.LayoutParams
                viewWebViewWidth = viewWebView!!.measuredWidth + (viewWebViewLayoutParams!!.leftMargin + viewWebViewLayoutParams!!.rightMargin)
                viewWebViewHeight = viewWebView!!.measuredHeight + (viewWebViewLayoutParams!!.topMargin + viewWebViewLayoutParams!!.bottomMargin)

                viewChatTextLayoutParams = viewChatText?.layoutParams as? ViewGroup.MarginLayoutParams
                viewChatTextWidth = viewChatText!!.measuredWidth + (viewChatTextLayoutParams!!.leftMargin + viewChatTextLayoutParams!!.rightMargin)
                viewChatTextHeight = viewChatText!!.measuredHeight + (viewChatTextLayoutParams!!.topMargin + viewChatTextLayoutParams!!.bottomMargin)

                // LayoutParams here is RelativeLayout.LayoutParams, inherited from the superclass.
                viewTimeDateLayoutParams = viewTimeDate?.layoutParams as? LayoutParams
                viewTimeDateWidth = viewTimeDate!!.measuredWidth + (viewTimeDateLayoutParams!!.leftMargin + viewTimeDateLayoutParams!!.rightMargin)
                viewTimeDateHeight = viewTimeDate!!.measuredHeight + (viewTimeDateLayoutParams!!.topMargin + viewTimeDateLayoutParams!!.bottomMargin)

                viewReplyLayoutParams = viewReply?.layoutParams as? LinearLayout.LayoutParams
                viewReplyWidth = viewReply!!.measuredWidth + (viewReplyLayoutParams!!.leftMargin + viewReplyLayoutParams!!.rightMargin)
                viewReplyHeight = viewReply!!.measuredHeight + (viewReplyLayoutParams!!.topMargin + viewReplyLayoutParams!!.bottomMargin)

                // A spec of 0 is UNSPECIFIED, so this yields the name's natural single-line width.
                viewUserName?.measure(0, 0)
                viewUserNameWidth = viewUserName?.measuredWidth ?: 0
                val paddingWidth = paddingLeft + paddingRight
                val paddingHeight = paddingTop + paddingBottom
                val replyMessageHeight = if (viewReply != null && viewReply!!.visibility == VISIBLE) viewReplyHeight else 0

                var newWidth = 0
                var newHeight = 0

                val lineCount = viewChatText?.lineCount ?: 0
                // Width of the last text line, taken from the TextView's Layout, used to test
                // whether the time fits beside it.
                val lastLineEndWidth = if (lineCount > 0) viewChatText!!.layout.getLineWidth(lineCount - 1) else 0f

                val viewImage = viewWebView
                // A visible attachment at least as wide as maxWidth fixes the bubble to the
                // container's size, with the time row added beneath it.
                val isImageAttach = viewWebViewWidth >= maxWidth && viewImage != null && viewImage.visibility == VISIBLE
                if (isImageAttach) {
                    newWidth = viewChatContainerWidth + paddingWidth
                    newHeight = paddingHeight + viewChatContainerHeight + viewTimeDateHeight
                } else if ((lineCount > 1) && (lastLineEndWidth + viewTimeDateWidth) < viewChatText!!.measuredWidth) {
                    // Time/date fits next to the last line
                    newWidth = paddingWidth + getViewWidth(viewChatTextWidth)
                    newHeight = paddingHeight + viewChatTextHeight + replyMessageHeight
                } else if (lineCount > 1 && lastLineEndWidth + viewTimeDateWidth >= maxWidth) {
                    newWidth = paddingWidth + getViewWidth(maxWidth)
                    newHeight = paddingHeight + viewChatTextHeight + viewTimeDateHeight + replyMessageHeight
                } else if ((lineCount == 1) && viewChatTextWidth + viewTimeDateWidth >= maxWidth) {
                    newWidth = paddingWidth + getViewWidth(maxWidth)
                    newHeight = paddingHeight + viewChatTextHeight + viewTimeDateHeight + replyMessageHeight
                } else {
                    newWidth = paddingWidth + if (viewUserNameWidth > viewChatTextWidth + viewTimeDateWidth) {
                        getViewWidth(viewUserNameWidth)
                    } else {
                        getViewWidth(viewChatTextWidth + viewTimeDateWidth)
                    }
                    // Only a quarter of the label height is added, using integer division, so a 30
                    // px label adds 7 px.
                    newHeight = paddingHeight + viewChatTextHeight + viewTimeDateHeight / 4 + replyMessageHeight
                }
                setMeasuredDimension(newWidth, newHeight)
                // Re-measuring with EXACTLY specs makes RelativeLayout re-measure its children
                // within the chosen size, and this call sets the final measured dimension again.
                super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY))
            }
        }
    }
}
