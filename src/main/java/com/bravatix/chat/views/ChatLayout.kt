/*
 * Measures and places the parts of one chat message: the child views are found by ids read from
 * the view's styled attributes when it is attached to a window. onMeasure caches each child's
 * measured size plus margins in fields, then picks the bubble's final size from whichever case
 * applies: a wide web view, hidden text, a timestamp that fits beside the last text line, one that
 * overflows, or a short message. onLayout then reads those cached sizes to pin the timestamp to
 * the bottom-right corner and stack the text below the visible reply and attachment views.
 * getReplyViewWidth may also resize the reply view by changing its layout params during
 * measurement. The required order is the two-argument constructor, then onAttachedToWindow, then
 * onMeasure, then onLayout.
 */
package com.bravatix.chat.views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bravatix.R

import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils

/**
 * Custom view that handles the layout and display of a chat message.
 * This view manages the placement and sizing of various UI elements within a chat message,
 * such as the message text, timestamp, user name, reply views, and attachments.
 *
 * @property viewUserName The view displaying the user's name.
 * @property viewUserNameWidth The width of the user name view.
 */
class ChatLayout : RelativeLayout {

    // View references
    private var viewChatContainer: View? = null
    private var viewTimeDate: View? = null
    private var viewChatText: TextView? = null
    /**
     * Nothing in this class assigns this view, so it stays null unless set from outside; when
     * present, onMeasure measures it at its natural width.
     */
    var viewUserName: View? = null
    private var viewReply: View? = null
    private var viewAttachment: View? = null
    private var viewWebView: View? = null

    // View dimensions
    private var viewChatContainerWidth: Int = 0
    /**
     * Each size field holds the child's measured size plus its margins, refreshed on every
     * onMeasure that passes the early returns, and read later by onLayout and getReplyViewWidth.
     */
    private var viewChatContainerHeight: Int = 0
    private var viewTimeDateWidth: Int = 0
    private var viewTimeDateHeight: Int = 0
    private var viewChatTextWidth: Int = 0
    private var viewChatTextHeight: Int = 0
    /**
     * Measured width of the user name view without margins, or 0 when there is no such view.
     */
    var viewUserNameWidth: Int = 0
    private var viewReplyWidth: Int = 0
    private var viewReplyHeight: Int = 0
    private var viewAttachmentWidth: Int = 0
    private var viewAttachmentHeight: Int = 0
    private var viewWebViewWidth: Int = 0
    private var viewWebViewHeight: Int = 0

    // Layout parameters
    private var viewChatContainerLayoutParams: MarginLayoutParams? = null
    /**
     * These casts yield null when a child's params are another type, and the !! reads in onMeasure
     * then throw.
     */
    private var viewWebViewLayoutParams: LinearLayout.LayoutParams? = null
    private var viewChatTextLayoutParams: MarginLayoutParams? = null
    private var viewTimeDateLayoutParams: RelativeLayout.LayoutParams? = null
    private var viewReplyLayoutParams: LinearLayout.LayoutParams? = null
    private var viewAttachmentLayoutParams: LinearLayout.LayoutParams? = null

    // Style attributes
    private var styledAttributes: TypedArray? = null
    /**
     * Stays null with the one-argument constructor, in which case applyMarginsAndWidthToReplyView
     * changes nothing.
     */
    private var replyViewMargin: Int? = null

    /**
     * Zero until the first attach. For example, a 1080 px screen where dpToPx(72) gives 216 yields
     * 864.
     */
    private var maxWidth: Int = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ChatLayout, 0, 0)
        // dpToPx(4): the reply view's left, right and top margin, subtracted twice from its width.
        replyViewMargin = AppUtils.dpToPx(7 - 3, context)
    }

    /**
     * Applies margins and width to the reply view.
     *
     * @param params The layout parameters to modify
     * @param width The new width to set
     */
    private fun applyMarginsAndWidthToReplyView(params: MarginLayoutParams?, width: Int) {
        // Sets the width to the target minus both side margins, e.g. 300 with a margin of 12 gives
        // 276. Margins are rewritten only when one differs, and then the bottom margin is forced
        // to 0.
        params?.let {
            replyViewMargin?.let { margin ->
                it.width = width - 2 * margin
                if (it.leftMargin != margin || it.rightMargin != margin || it.topMargin != margin) {
                    it.setMargins(margin, margin, margin, 0)
                }
            }
        }
    }

    /**
     * Calculates the optimal width for the reply view based on content.
     *
     * @param currentWidth The current width to consider
     * @return The calculated width for the reply view
     */
    private fun getReplyViewWidth(currentWidth: Int): Int {
        val TAG = AppLogger.TAG

        // This branch only runs when a visible reply view measured wider than the proposed width.
        // It tries to size the reply to its content: the larger of the summary's first line and
        // the divider width, plus dpToPx(20).
        if (viewReplyWidth > currentWidth && viewReply?.visibility == View.VISIBLE) {
            // Child views inside the reply layout, looked up by resource id
            val tvMessage = viewReply?.findViewById<TextView>(R.id.reply_summary_view)
            val tvReplyName = viewReply?.findViewById<TextView>(R.id.reply_title_view)
            val viewDivider = viewReply?.findViewById<View>(R.id.reply_line_view)

            // If the message TextView is missing or not yet laid out, its width counts as 0.
            val tvMessageWidth = tvMessage?.layout?.getLineWidth(0) ?: 0f
            val viewDividerWidth = viewDivider?.measuredWidth ?: 0

            // When neither the summary nor the divider has a width, the reply's own measured width
            // is returned unchanged.
            if (tvMessageWidth > 0f || viewDividerWidth > 0) {
                val totalTvWidth = if (tvMessageWidth > viewDividerWidth) {
                    tvMessageWidth.toInt()
                } else {
                    viewDividerWidth
                }

                val calculatedReplyViewWidth = totalTvWidth + AppUtils.dpToPx(20, context)

                return if (calculatedReplyViewWidth > currentWidth) {
                    val layoutParams = viewReply?.layoutParams as? MarginLayoutParams
                    applyMarginsAndWidthToReplyView(layoutParams, calculatedReplyViewWidth)
                    // Reassigning the params makes the view pick up the changed width and margins
                    // and request a new layout.
                    viewReply?.layoutParams = layoutParams
                    calculatedReplyViewWidth
                } else {
                    currentWidth
                }
            }
            return viewReplyWidth
        }

        // The reply view is not wider than currentWidth, or it is hidden. It is fitted to
        // currentWidth minus its margins even when hidden.
        val layoutParams = viewReply?.layoutParams as? MarginLayoutParams
        applyMarginsAndWidthToReplyView(layoutParams, currentWidth)
        viewReply?.layoutParams = layoutParams
        return currentWidth
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            // Child view ids come from the view's styled attributes
            viewChatContainer = findViewById(styledAttributes!!.getResourceId(5, -1))
            viewTimeDate = findViewById(styledAttributes!!.getResourceId(6, -1))
            // If no text view is found, this cast throws and the catch absorbs it, so the later
            // lookups and maxWidth are skipped.
            viewChatText = findViewById<View>(styledAttributes!!.getResourceId(3, -1)) as TextView
            viewWebView = findViewById(styledAttributes!!.getResourceId(4, -1))
            viewReply = findViewById(styledAttributes!!.getResourceId(2, -1))
            viewAttachment = findViewById(styledAttributes!!.getResourceId(0, -1))
            // Recycled only after every id has been read out of it.
            styledAttributes?.recycle()
            styledAttributes = null
            maxWidth = (context?.resources?.displayMetrics?.widthPixels ?: 0) - AppUtils.dpToPx(48 + 24, context)

            val TAG = AppLogger.TAG
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * super.onLayout positions all children by RelativeLayout rules first. The timestamp and text
     * are then moved explicitly.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (viewChatText == null || viewTimeDate == null) {
            return
        }

        viewTimeDate?.let { view ->
            val width = r - l
            val height = b - t
            // Example: width 500, paddingRight 20, timestamp width 100, height 200, paddingBottom
            // 10 and timestamp height 40 give the box (380, 150, 480, 190).
            val tr = width - viewTimeDateWidth - paddingRight
            val tt = height - paddingBottom - viewTimeDateHeight
            val tb = height - paddingBottom
            view.layout(tr, tt, width - paddingRight, tb)
        }

        var viewReplyLayoutHeight = 0

        if (viewReply?.visibility == View.VISIBLE) {
            viewReplyLayoutHeight = viewReplyHeight
        }

        var attachmentLayoutHeight = 0
        if (viewAttachment?.visibility == View.VISIBLE) {
            attachmentLayoutHeight = viewAttachmentHeight
        }

        viewChatText?.let { view ->
            val tl = 0
            // The text starts at x 0, ignoring padding, just below the visible reply and
            // attachment. It keeps the size super.onLayout gave it.
            val tt = viewReplyLayoutHeight + attachmentLayoutHeight
            val tr = tl + view.width
            val tb = tt + view.height
            view.layout(tl, tt, tr, tb)
        }
    }

    /**
     * Measures the chat layout and its child views based on their content and constraints.
     *
     * @param widthMeasureSpec Width measurement specification
     * @param heightMeasureSpec Height measurement specification
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The children must be measured first, because the code below reads their measuredWidth
        // and measuredHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        MeasureSpec.getSize(widthMeasureSpec)
        MeasureSpec.getSize(heightMeasureSpec)

        // Either early return keeps the size that super.onMeasure already set.
        if (viewChatText == null || viewTimeDate == null) {
            val TAG = AppLogger.TAG
            return
        }

        if (MeasureSpec.getSize(widthMeasureSpec) <= 0) {
            val TAG = AppLogger.TAG
            return
        }

        // Measure chat container
        viewChatContainerLayoutParams = viewChatContainer?.layoutParams as? MarginLayoutParams
        // The container, web view, reply and attachment views must all exist and carry the cast
        // params type, or these !! reads throw.
        viewChatContainerWidth = viewChatContainer!!.measuredWidth + viewChatContainerLayoutParams!!.leftMargin + viewChatContainerLayoutParams!!.rightMargin
        viewChatContainerHeight = viewChatContainer!!.measuredHeight + viewChatContainerLayoutParams!!.topMargin + viewChatContainerLayoutParams!!.bottomMargin

        // Measure WebView
        viewWebViewLayoutParams = viewWebView?.layoutParams as? LinearLayout.LayoutParams
        viewWebViewWidth = viewWebView!!.measuredWidth + viewWebViewLayoutParams!!.leftMargin + viewWebViewLayoutParams!!.rightMargin
        viewWebViewHeight = viewWebView!!.measuredHeight + viewWebViewLayoutParams!!.topMargin + viewWebViewLayoutParams!!.bottomMargin

        // Measure chat text
        viewChatTextLayoutParams = viewChatText?.layoutParams as? MarginLayoutParams
        viewChatTextWidth = viewChatText!!.measuredWidth + viewChatTextLayoutParams!!.leftMargin + viewChatTextLayoutParams!!.rightMargin
        viewChatTextHeight = viewChatText!!.measuredHeight + viewChatTextLayoutParams!!.topMargin + viewChatTextLayoutParams!!.bottomMargin

        // Measure time and date
        viewTimeDateLayoutParams = viewTimeDate?.layoutParams as? RelativeLayout.LayoutParams
        viewTimeDateWidth = viewTimeDate!!.measuredWidth + viewTimeDateLayoutParams!!.leftMargin + viewTimeDateLayoutParams!!.rightMargin
        viewTimeDateHeight = viewTimeDate!!.measuredHeight + viewTimeDateLayoutParams!!.topMargin + viewTimeDateLayoutParams!!.bottomMargin

        // Measure reply view
        viewReplyLayoutParams = viewReply?.layoutParams as? LinearLayout.LayoutParams
        viewReplyWidth = viewReply!!.measuredWidth + viewReplyLayoutParams!!.leftMargin + viewReplyLayoutParams!!.rightMargin
        viewReplyHeight = viewReply!!.measuredHeight + viewReplyLayoutParams!!.topMargin + viewReplyLayoutParams!!.bottomMargin

        // Measure attachment
        viewAttachmentLayoutParams = viewAttachment?.layoutParams as? LinearLayout.LayoutParams
        viewAttachmentWidth = viewAttachment!!.measuredWidth + viewAttachmentLayoutParams!!.leftMargin + viewAttachmentLayoutParams!!.rightMargin
        viewAttachmentHeight = viewAttachment!!.measuredHeight + viewAttachmentLayoutParams!!.topMargin + viewAttachmentLayoutParams!!.bottomMargin

        // Measure user name if present
        if (viewUserName != null) {
            // Spec 0 for both axes is UNSPECIFIED with size 0, so the user name view reports its
            // natural unwrapped width.
            viewUserName?.measure(0, 0)
        }
        viewUserNameWidth = viewUserName?.measuredWidth ?: 0

        val horizontalPadding = paddingLeft + paddingRight
        val verticalPadding = paddingTop + paddingBottom

        // Reply and attachment heights only count when those views are visible
        val replyHeightVisible = if (viewReply?.visibility == View.VISIBLE) viewReplyHeight else 0
        val attachmentHeightVisible = if (viewAttachment?.visibility == View.VISIBLE) viewAttachmentHeight else 0

        val finalHeight: Int
        val finalWidth: Int

        // Handle different message layouts based on content
        if (viewWebViewWidth >= maxWidth && viewWebView?.visibility == View.VISIBLE) {
            val TAG = AppLogger.TAG
            finalWidth = horizontalPadding + viewChatContainerWidth
            finalHeight = viewChatContainerHeight + viewTimeDateHeight + verticalPadding
        } else {
            // Handle text lines layout
            val lineCount = viewChatText?.lineCount ?: 0
            // The last line's width decides whether the timestamp can share that line.
            val lastLineWidth = if (lineCount > 0) viewChatText!!.layout.getLineWidth(lineCount - 1) else 0f

            if (viewChatText?.visibility == View.GONE) {
                val TAG = AppLogger.TAG
                // With the text hidden, the widest of user name, container and timestamp is
                // chosen. Ties fall through to the timestamp width.
                finalWidth = if (viewUserNameWidth > viewTimeDateWidth && viewUserNameWidth > viewChatContainerWidth) {
                    horizontalPadding + getReplyViewWidth(viewUserNameWidth)
                } else if (viewChatContainerWidth > viewTimeDateWidth && viewChatContainerWidth > viewUserNameWidth) {
                    horizontalPadding + getReplyViewWidth(viewChatContainerWidth)
                } else {
                    horizontalPadding + getReplyViewWidth(viewTimeDateWidth)
                }
                // Adds a quarter of the timestamp height, e.g. 40 gives 10, plus paddingBottom
                // twice on top of the full vertical padding.
                finalHeight = viewTimeDateHeight / 4 + paddingBottom + paddingBottom + replyHeightVisible + attachmentHeightVisible + verticalPadding
            } else if (lineCount > 1 && lastLineWidth + viewTimeDateWidth < viewChatText!!.measuredWidth) {
                // Case: Message text spans multiple lines with blank space to accommodate timeDate
                finalWidth = horizontalPadding + (if (viewAttachmentWidth > viewChatTextWidth) {
                    getReplyViewWidth(viewAttachmentWidth)
                } else {
                    getReplyViewWidth(viewChatTextWidth)
                })

                finalHeight = viewChatTextHeight + replyHeightVisible + attachmentHeightVisible + verticalPadding
                val TAG = AppLogger.TAG
            } else if (lineCount > 1 && lastLineWidth + viewTimeDateWidth >= maxWidth) {
                // Text spans multiple lines and timeDate will overflow to next line
                finalWidth = horizontalPadding + getReplyViewWidth(maxWidth)
                // The timestamp takes its own row, so its full height is added.
                finalHeight = viewChatTextHeight + viewTimeDateHeight + replyHeightVisible + attachmentHeightVisible + verticalPadding
                val TAG = AppLogger.TAG
            } else if (lineCount == 1 && viewChatTextWidth + viewTimeDateWidth >= maxWidth) {
                // Single line text with timeDate overflowing
                finalWidth = horizontalPadding + getReplyViewWidth(maxWidth)
                finalHeight = viewChatTextHeight + viewTimeDateHeight + replyHeightVisible + attachmentHeightVisible + verticalPadding
                val TAG = AppLogger.TAG
            } else {
                // Handle reply view width calculation
                if (viewUserNameWidth > viewChatTextWidth + viewTimeDateWidth && viewUserNameWidth > viewChatContainerWidth) {
                    finalWidth = horizontalPadding + getReplyViewWidth(viewUserNameWidth)
                    val TAG = AppLogger.TAG
                } else if (viewChatContainerWidth > viewChatTextWidth + viewTimeDateWidth && viewChatContainerWidth > viewUserNameWidth) {
                    val TAG = AppLogger.TAG
                    finalWidth = horizontalPadding + getReplyViewWidth(viewChatContainerWidth)
                } else {
                    finalWidth = horizontalPadding + getReplyViewWidth(viewChatTextWidth + viewTimeDateWidth)
                    val TAG = AppLogger.TAG
                }
                // Only a quarter of the timestamp height is added, since it shares the text's row.
                finalHeight = viewTimeDateHeight / 4 + viewChatTextHeight + replyHeightVisible + attachmentHeightVisible + verticalPadding
            }
        }

        // super.onMeasure with EXACTLY specs re-measures the children against the final size and
        // keeps that size as the view's measured dimension.
        setMeasuredDimension(finalWidth, finalHeight)
        super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY))
    }
}
