/*
 * Handles picks from a notice card's pop-up menus; the type given at construction decides which
 * item ids it reads. Type 0 matches resource ids from the inflated options menu and passes the
 * card's notice to adapter callbacks. Type 1 treats ids 1 and 2 as forward and share and logs a
 * share event for both. Any other type reads ids 1 to 3 from the menu that
 * NoticeOptionsClickListener builds in code. The return value tells PopupMenu whether the click
 * was consumed.
 */
package com.fenvarix

import analytics.AnalyticsHelper
import android.view.MenuItem
import android.widget.PopupMenu
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.utils.AppUtils

class NoticeMenuItemClickListener(
    val owner: NoticeCardView,
    val type: Int
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {

        when (type) {
            0 -> {
                val itemId = item.itemId
                // Throws if the card has no notice, while the other branches pass the nullable
                // notice on instead.
                val eachNotice: Notice = owner.notice!!
                // Only delete and edit return true. Every other matched id, including
                // expand/collapse, runs its action and then falls through to return false.
                when (itemId) {
                    R.id.menu_delete_notice -> {
                        owner.adapter?.onDeleteNoticeOptionSelected(eachNotice)
                        return true
                    }
                    R.id.menu_edit -> {
                        owner.adapter?.onEditNoticeOptionSelected(eachNotice)
                        return true
                    }
                    R.id.menu_expand_collapse -> {
                        // The flag is flipped before the two setup calls, which read it to rebuild
                        // the body and the edit button.
                        owner.useSpannable = !owner.useSpannable
                        owner.setUpNoticeBody()
                        owner.setUpEditButton()
                    }
                    R.id.menu_disable_comment -> {
                        owner.adapter?.onDisableCommentNoticeOptionSelected(eachNotice)
                    }
                    R.id.menu_enable_comment -> {
                        owner.adapter?.onEnableCommentNoticeOptionSelected(eachNotice)
                    }
                    R.id.menu_report_notice -> {
                        owner.adapter?.onReportContentOptionSelected(eachNotice)
                    }
                    R.id.menu_forward_move -> {
                        owner.adapter?.onMoveNoticeOptionSelected(eachNotice)
                    }
                    R.id.menu_reload -> {
                        owner.adapter?.onReloadNoticeSelected(eachNotice)
                    }
                    else -> {    // Do nothing

                    }
                }
                return false
            }
            1 -> {
                // Both ids log the same event with the notice id. Id 1 hands the notice to the
                // adapter, and id 2 shares its share URL as text.
                return if (item.itemId == 1) {
                    owner.adapter?.onForwardNoticeOptionSelected(owner.notice)
                    AnalyticsHelper.logEventWithParam(
                        "notice", "share", null,
                        "field_for_iuid", owner.notice?.noticeId
                    )
                    true
                } else if (item.itemId == 2) {
                    AnalyticsHelper.logEventWithParam(
                        "notice", "share", null,
                        "field_for_iuid", owner.notice?.noticeId
                    )
                   AppUtils.shareText(
                      owner.activity,
                        owner.notice?.shareUrl
                    )
                    true
                } else {
                    false
                }
            }
            else -> {

                // Expand/collapse and reload fall out of this when to the final return true, share
                // returns true directly, and an unknown id returns false.
                when (item.itemId) {
                    1 -> {
                        owner.useSpannable = !owner.useSpannable
                        owner.setUpNoticeBody()
                        owner.setUpEditButton()
                    }
                    2 -> {
                        AppUtils.launchShareNoticeIntent(owner.activity, owner.notice)
                        return true
                    }
                    3 -> {
                        owner.adapter?.onReloadNoticeSelected(owner.notice)
                    }
                    else -> return false
                }
            }

        }
        // Reached only from the last branch, since types 0 and 1 always return earlier.
        return true
    }
}
