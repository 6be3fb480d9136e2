package com.fenvarix

import android.app.Activity
import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.notice2.PostHeaderData
import com.bravatix.R
import com.bravatix.adapters.DocumentContextMenuListener
import com.bravatix.adapters.NoticeOptionListener
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.cardfragments.notice.models.NoticesDataModel
import com.bravatix.chat.chatfragment.OnContextMenuItemSelected
import com.bravatix.chat.interfaces.StandardErrorListener
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.utils.AppUtils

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

    var notice: Notice? = null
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
    lateinit var bodyTextView: TextView
    lateinit var attachmentsView: TextView
    lateinit var commentsView: TextView
    lateinit var editButton: ImageView

    /** The show-more toggle under a long body; this card shows the whole body and has none. */
    var showMoreContainer: View? = null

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
    }

    /** The options button shows once a listener can act on the chosen option. */
    fun setUpEditButton() {
        editButton.visibility = if (adapter != null) View.VISIBLE else View.GONE
        editButton.setOnClickListener(NoticeClickHandler(this, 4))
    }
}
