/*
 * Adapts a BaseViewHolder to a RecyclerView row that shows one notice card. The fragment and
 * listeners are stored only when the wrapped holder is a NoticeCardView. bindViews and fillData
 * forward to that card only, and for other holders they do nothing. fillData replaces a missing
 * NoticesDataModel with a fresh empty one and passes fixed flags: comment option hidden and
 * single-notice view on, plus the contact MCI.
 */
package com.bravatix.chat.viewholders

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fenvarix.BaseViewHolder
import com.fenvarix.NoticeCardView
import com.bravatix.adapters.NoticeOptionListener
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.cardfragments.notice.models.NoticesDataModel
import com.bravatix.chat.chatfragment.OnContextMenuItemSelected
import com.bravatix.chat.interfaces.StandardErrorListener
import com.bravatix.nextgencontactdetailsview.models.IViewer
import common.KeyValuePair

/**
 * The row's itemView is the wrapped holder's view, so the card draws directly into this row.
 */
class NoticePagingViewHolder(
    iViewHolder: BaseViewHolder,
    fragment: Fragment,
    noticeCallback: NoticeOptionListener,
    contextMenuItemSelected: OnContextMenuItemSelected,
    standardErrorListener: StandardErrorListener
) : RecyclerView.ViewHolder(iViewHolder.view) {

    /**
     * Stays null for holders that are not a NoticeCardView, and each forwarding method checks this
     * first.
     */
    private var mIViewHolder: NoticeCardView? = null
    private lateinit var mFragment: Fragment
    private lateinit var mNoticeCallback: NoticeOptionListener
    private lateinit var mContextMenuItemSelected: OnContextMenuItemSelected
    private lateinit var mStandardErrorListener: StandardErrorListener

    init {
        if (iViewHolder is NoticeCardView) {
            mIViewHolder = iViewHolder
            mFragment = fragment
            mNoticeCallback = noticeCallback
            mContextMenuItemSelected = contextMenuItemSelected
            mStandardErrorListener = standardErrorListener
        }
    }

    fun bindViews(){
        if (null != mIViewHolder){
            mIViewHolder!!.bindViews()
        }
    }

    fun fillData(mNotice: Notice?,
                 mNoticesDataModel: NoticesDataModel?,
                 mMCI: String?,
                 mIViewer: IViewer?) {
        // A null notice leaves the row as it was, with no binding and no default data.
        if (null != mNotice){

            // A fresh, empty data model is built for this call and used only when the caller
            // passes none.
            val defaultNoticesDataModel = NoticesDataModel()

            if (null != mIViewHolder){
                mIViewHolder!!.fillData(
                    mFragment,
                    mNotice,
                    if (null != mNoticesDataModel) {
                        mNoticesDataModel
                    } else {
                        defaultNoticesDataModel
                    },
                    KeyValuePair("shouldShowCommentOption", false),
                    KeyValuePair("isSingleNoticeView", true),
                    KeyValuePair("iContactMCI", mMCI),
                    mNoticeCallback,
                    mContextMenuItemSelected,
                    mIViewer,
                    mStandardErrorListener
                )
            }
        }
    }

    fun resetView(){
    }
}
