package com.fenvarix

import android.app.Activity
import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import app.notice2.PostHeaderData
import com.bravatix.R
import com.bravatix.adapters.DocumentContextMenuListener
import com.bravatix.adapters.NoticeOptionListener
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.cardfragments.notice.models.NoticesDataModel
import com.bravatix.chat.chatfragment.ChatFragment
import com.bravatix.chat.chatfragment.OnContextMenuItemSelected
import com.bravatix.chat.interfaces.StandardErrorListener
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.utils.AppUtils
import com.bravatix.views.ExpandableTextView

/**
 * The notice plank (type 49): author, time, header, body, attachments, an options menu and the
 * comments link of one notice.
 *
 * fillData takes its values in any order and recognises them by type; the flags come as pairs
 * keyed "shouldShowCommentOption", "isSingleNoticeView" and "iContactMCI".
 */
class NoticeCardView(context: Context?, parent: ViewGroup?, activity: Activity?) :
    BaseViewHolder(context, BaseViewHolder.IVIEW_ID_NOTICE_VIEW_PLANK, R.layout.plank_notice_card, -1, -1, false, null, parent) {

    val activity: Activity = activity ?: context as Activity

    @JvmField var notice: Notice? = null
    var noticesDataModel: NoticesDataModel? = null
    var fragment: Fragment? = null
    var viewState: PostHeaderData? = null
    var iContactMci: String? = null
    var isSingleNoticeView = false
    var shouldShowCommentOption = true
    var adapter: NoticeOptionListener? = null
    var documentMenuListener: DocumentContextMenuListener? = null
    var contextMenuListener: OnContextMenuItemSelected? = null
    var viewer: IViewer? = null
    var errorListener: StandardErrorListener? = null

    /** True: the body shows the notice's html; false: its plain text. */
    var spannedTextMode = true

    // Set in bindViews, which BaseViewHolder's constructor runs before this class's initializers:
    // these fields must keep no initializer.
    lateinit var contactDisplayName: TextView
    lateinit var timeView: TextView
    lateinit var headerView: TextView
    lateinit var bodyTextView: ExpandableTextView
    lateinit var attachmentsView: TextView
    lateinit var commentsView: TextView
    lateinit var editButton: ImageView

    /** The show-more toggle under a long body (tag "collapsed" or "expanded"). */
    val showMoreContainer: View? by lazy { mView.findViewById<View>(R.id.notice_show_more_container) }

    /** The body text view under the name the card's listeners use. */
    val bodyView: TextView get() = bodyTextView

    /** The show-more label and arrow in showMoreContainer, and whether the scroll cap is open. */
    val showMoreView: TextView? by lazy { mView.findViewById<TextView>(R.id.notice_show_more_text) }
    val showMoreArrow: ImageView? by lazy { mView.findViewById<ImageView>(R.id.notice_show_more_arrow) }
    var isExpanded = false

    /** The screen size the card scales its scrollable body against. */
    val displayState: DisplayState
        get() = activity.resources.displayMetrics.let { DisplayState(it.widthPixels.toDouble(), it.heightPixels.toDouble()) }

    class DisplayState(val width: Double, val height: Double)
    val nameView: View get() = contactDisplayName
    val menuButton: View get() = editButton

    /** The options menu's expand/collapse item flips the body between html and plain text. */
    var useSpannable: Boolean
        get() = spannedTextMode
        set(value) { spannedTextMode = value }

    // The expandable card parts (MotionLayout states collapsed/expanded/bottom sheet, the image
    // strip and the files list): null while the card's layout has none of them.
    @JvmField var titleView: View? = null
    @JvmField var motionLayout: MotionLayout? = null
    @JvmField var transitionLocked = false
    @JvmField var contentLayout: View? = null
    @JvmField var scrollView: View? = null
    @JvmField var filesContainer: ViewGroup? = null
    @JvmField var imagesContainer: ViewGroup? = null
    @JvmField var imagesScroll: LockableHorizontalScrollView? = null
    @JvmField var expandArrow: View? = null
    @JvmField var keyboardHideListener: ChatFragment.OnKeyboardHideListener? = null
    /** Full thumbnail size of the image strip in the expanded state, in px. */
    @JvmField var thumbWidth: Int? = null
    @JvmField var thumbHeight: Int? = null
    /** Thumbnail width and height in the bottom sheet state, in px. */
    @JvmField var maxHeight: Int? = null
    @JvmField var minHeight: Int? = null

    fun transitionTo(stateId: Int) {
        motionLayout?.transitionToState(stateId)
    }

    /** A touch on the single-notice screen opens the footer while the card rests in its centre state. */
    fun onTouchDown() {
        val state = motionLayout?.currentState ?: return
        if (!transitionLocked && (state == R.id.center || state == R.id.try_it_state)) {
            transitionTo(R.id.footer_open)
        }
    }

    /** The collapsed card shows the first lines of the body; the other states show all of it. */
    fun setTextMode(stateId: Int) {
        bodyTextView.maxLines = if (stateId == R.id.collapsed_state) COLLAPSED_BODY_LINES else Int.MAX_VALUE
    }

    companion object {
        private const val COLLAPSED_BODY_LINES = 3
    }

    override fun bindViews() {
        contactDisplayName = mView.findViewById(R.id.contact_display_name)
        timeView = mView.findViewById(R.id.notice_time)
        headerView = mView.findViewById(R.id.notice_header)
        bodyTextView = mView.findViewById(R.id.notice_body)
        attachmentsView = mView.findViewById(R.id.notice_attachments)
        commentsView = mView.findViewById(R.id.comments)
        editButton = mView.findViewById(R.id.menu_notice)
    }

    override fun resetViews() {
        notice = null
        headerView.text = null
        bodyTextView.text = null
    }

    override fun fillData(vararg data: Any?) {
        for (item in data) {
            when (item) {
                is Fragment -> fragment = item
                is Notice -> notice = item
                is NoticesDataModel -> noticesDataModel = item
                is PostHeaderData -> viewState = item
                is Pair<*, *> -> when (item.first) {
                    "shouldShowCommentOption" -> shouldShowCommentOption = item.second as Boolean
                    "isSingleNoticeView" -> isSingleNoticeView = item.second as Boolean
                    "iContactMCI" -> iContactMci = item.second as String?
                }
                is IViewer -> viewer = item
                else -> {
                    if (item is NoticeOptionListener) adapter = item
                    if (item is DocumentContextMenuListener) documentMenuListener = item
                    if (item is OnContextMenuItemSelected) contextMenuListener = item
                    if (item is StandardErrorListener) errorListener = item
                }
            }
        }
        val notice = notice ?: return

        AppUtils.setText(contactDisplayName, notice.by_user_iContact_json?.getNameForDisplay())
        AppUtils.setText(timeView, AppUtils.getTimeDiffString(activity, notice.notice_time_created))
        updateTitles()
        setUpNoticeBody()
        setUpEditButton()

        val documentCount = notice.documents?.size ?: 0
        attachmentsView.visibility = if (documentCount > 0) View.VISIBLE else View.GONE
        attachmentsView.text = activity.getString(R.string.notice_attachments_count, documentCount)

        val comments = notice.counters?.comments ?: 0
        commentsView.text = if (comments > 0) activity.getString(R.string.notice_comments_count, comments)
        else activity.getString(R.string.notice_comments)
        commentsView.visibility =
            if (shouldShowCommentOption && !isSingleNoticeView && notice.canViewComments()) View.VISIBLE else View.GONE
        commentsView.setOnClickListener(NoticeClickHandler(this, 3))
    }

    /** The header line; hidden when the notice has none. */
    fun updateTitles() {
        val header = notice?.header
        headerView.visibility = if (header.isNullOrBlank()) View.GONE else View.VISIBLE
        headerView.text = header
    }

    fun setUpNoticeBody() {
        val html = notice?.html
        bodyTextView.text = if (spannedTextMode && !html.isNullOrBlank()) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        } else {
            notice?.body
        }
        bodyTextView.visibility = if (bodyTextView.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The show-more toggle appears once the laid-out body is longer than its collapsed lines.
        showMoreContainer?.setOnClickListener(ClickDispatcher(6, this, bodyTextView.text))
        bodyTextView.post {
            showMoreContainer?.visibility =
                if (bodyTextView.isExpanded || bodyTextView.lineCount > bodyTextView.maxLines) View.VISIBLE else View.GONE
        }
    }

    /** The options button shows once a listener can act on the chosen option. */
    fun setUpEditButton() {
        editButton.visibility = if (adapter != null) View.VISIBLE else View.GONE
        editButton.setOnClickListener(NoticeClickHandler(this, 4))
    }
}
