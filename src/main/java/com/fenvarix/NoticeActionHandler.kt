/*
 * Routes clicks inside a notice card to their actions, with the constructor's mode picking which
 * view ids are handled. Mode 0 covers the entity view, the reaction summary bar and the share and
 * view totals. Any other mode covers comments, the overflow menu and the like checkbox. Both
 * branches return false for a null view; otherwise they call AppUtils.onViewClicked, cast the
 * holder to NoticeCardView and report whether the clicked id is one they know. A known id returns
 * true even when the notice's state lets nothing open.
 */
package com.fenvarix

import analytics.AnalyticsHelper
import android.view.View
import android.widget.PopupMenu
import com.bravatix.cardfragments.notice.NoticeStatsActivity
import com.bravatix.cardfragments.notice.NoticeStatsActivityV2
import com.bravatix.utils.AppUtils
import app.notice.NoticeHelper

internal class NoticeActionHandler(val holder: BaseViewHolder?, private val mode: Int) : CardClickListener {
    override fun onViewClick(viewHolder: BaseViewHolder, v: View?): Boolean {
        when (mode) {
            0 -> {
                var isViewHandled = false
                // A null view is reported as unhandled before any analytics or casting happens.
                if (v == null) return false
                AppUtils.onViewClicked(v)
                val id = v.id
                // This uses the holder given at construction, not the viewHolder parameter. The
                // cast throws if that holder is null or is not a NoticeCardView.
                val cardView = holder as NoticeCardView
                when (id) {
                    R.id.entity_view -> {
                        val notice = cardView.notice
                        // Comments open only for a notice that allows viewing them and has an id,
                        // and only when the card is not already the single-notice view.
                        if (notice != null && notice.canViewComments() && notice.noticeId != null && !cardView.isSingleNoticeView) {
                            AnalyticsHelper.logEventWithParam(
                                "notice",
                                "comments",
                                null,
                                "field_for_iuid",
                                notice.noticeId
                            )
                            // Without a data model nothing opens, but the analytics event above
                            // has already been logged. scrollToComments asks the opened screen to
                            // start at the comments.
                            cardView.noticesDataModel?.let { dataModel ->
                                NoticeHelper.startNoticeActivity(
                                    cardView.fragment,
                                    cardView.activity,
                                    notice,
                                    dataModel,
                                    cardView.viewState,
                                    expandNotice = false,
                                    openKeyboard = false,
                                    iContactMci = cardView.iContactMci,
                                    scrollToComments = true)
                            }
                        }
                        isViewHandled = true
                    }
                    R.id.reaction_summary_bar -> {
                        // The stats screen opens only when the reaction summary is not empty and
                        // the card has both a notice and a data model.
                        if (!AppUtils.isEmpty(cardView.notice?.reaction_summary)) {
                            cardView.notice?.let {
                                cardView.noticesDataModel?.apply {
                                    NoticeStatsActivity.startForResult(cardView.activity, it, this)
                                }
                            }
                        }
                        isViewHandled = true
                    }
                    R.id.total_share_linear_layout -> {
                        if (cardView.notice?.counters != null) {
                            cardView.notice!!.counters!!.shared
                        }
                        isViewHandled = true
                    }
                    R.id.total_view_linear_layout -> {
                        if (cardView.notice?.counters != null) {
                            val viewed = cardView.notice!!.counters!!.viewed
                            // A null or zero viewed count opens nothing. For example, viewed = 3
                            // opens the V2 stats screen with 3.
                            if (viewed != null && viewed > 0) {
                                NoticeStatsActivityV2.startForResult(cardView.activity,
                                                                     cardView.notice!!, viewed)
                            }
                        }
                        isViewHandled = true
                    }
                }
                // Returns true for the four ids above and false for any other id, so the caller
                // can handle those itself.
                return isViewHandled
            }
            else -> {
                var isViewHandled = false
                if (v == null) return false
                AppUtils.onViewClicked(v)
                val id = v.id
                val cardView = holder as NoticeCardView
                when (id) {
                    // The comments icon and its container lead to the same action.
                    R.id.comments, R.id.comments_container -> {
                        val notice = cardView.notice
                        // Unlike mode 0, this branch checks canComment rather than
                        // canViewComments, and it opens the screen with the keyboard up and
                        // without scrolling to comments.
                        if (notice != null && notice.canComment() && notice.noticeId != null && !cardView.isSingleNoticeView) {
                            AnalyticsHelper.logEventWithParam(
                                "notice",
                                "comments",
                                null,
                                "field_for_iuid",
                                notice.noticeId
                            )
                            cardView.noticesDataModel?.let { dataModel ->
                                NoticeHelper.startNoticeActivity(
                                    cardView.fragment,
                                    cardView.activity,
                                    notice,
                                    dataModel,
                                    cardView.viewState,
                                    expandNotice = false,
                                    openKeyboard = true,
                                    iContactMci = cardView.iContactMci)
                            }
                        }
                        isViewHandled = true
                    }
                    R.id.menu_notice -> {
                        // Any exception while building or showing the menu is printed and
                        // swallowed, and the click still counts as handled.
                        try {
                            PopupMenu(cardView.activity, v).apply {
                                menu.add(0, 1, 1, R.string.report_notice)
                                menu.add(0, 2, 2, R.string.copy_notice)
                            }.also {
                                // Item ids 1 and 2 above are the ids that NoticeMenuItemHandler
                                // mode 2 dispatches on.
                                it.setOnMenuItemClickListener(NoticeMenuItemHandler(cardView, 2))
                            }.show()
                        }
                        catch (e: Exception) {
                            e.printStackTrace()
                        }
                        isViewHandled = true
                    }
                    // The like checkbox is marked handled, but no action is taken here.
                    R.id.notice_like_cb -> {
                        isViewHandled = true
                    }
                }
                // Returns true only for the comments, menu and like ids.
                return isViewHandled
            }
        }
    }
}
