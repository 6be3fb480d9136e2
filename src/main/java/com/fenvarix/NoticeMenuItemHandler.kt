/*
 * Turns a popup-menu selection on a notice card into an action, with the mode matching the menu
 * that created the handler. Mode 0 serves the edit menu and forwards the notice to the card
 * adapter's option callbacks. Mode 1 serves the text menu and acts on the card directly. Any other
 * mode serves the two-item menu that forwards or shares the notice.
 */
package com.fenvarix

import analytics.AnalyticsHelper
import android.view.MenuItem
import android.widget.PopupMenu
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ContactUtils

internal class NoticeMenuItemHandler(val target: NoticeCardView, private val mode: Int) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (mode) {
            0 -> {
                // result is never reassigned, so mode 0 returns true only for delete, edit and
                // reload. The other items still run their action but report false.
                var result  = false
                // This throws if the card's notice is null, whichever item was picked.
                val selectedNotice = target.notice!!
                when (item.itemId) {
                    R.id.delete -> {
                        target.adapter?.onDeleteNoticeOptionSelected(selectedNotice)
                        return true
                    }
                    R.id.disableComment -> target.adapter?.onDisableCommentNoticeOptionSelected(selectedNotice)
                    R.id.edit -> {
                        target.adapter?.onEditNoticeOptionSelected(selectedNotice)
                        return true
                    }
                    R.id.enableComment -> target.adapter?.onEnableCommentNoticeOptionSelected(selectedNotice)
                    R.id.moveNotice -> target.adapter?.onMoveNoticeOptionSelected(selectedNotice)
                    R.id.reloadNotice -> {
                        target.adapter?.onReloadNoticeSelected(selectedNotice)
                        return true
                    }
                    R.id.reportContent -> target.adapter?.onReportContentOptionSelected(selectedNotice)
                    R.id.switch_toggle -> {
                        target.apply {
                            // The mode is flipped first, so the body and the edit button are
                            // rebuilt from the new value.
                            spannedTextMode = !spannedTextMode
                            setUpNoticeBody()
                            setUpEditButton()
                        }
                    }
                }
                return result
            }
            1 -> {
                // Returns true for ids 1 and 2 and false for any other id.
                var result  = true
                when (item.itemId) {
                    1 -> {
                        target.apply {
                            spannedTextMode = !spannedTextMode
                            setUpNoticeBody()
                            setUpEditButton()
                        }
                    }
                    2 -> {
                        ContactUtils.copyNotice(target.activity, target.notice)
                    }
                    else -> result = false
                }
                return result
            }
            else -> {
                var result  = true
                target.apply {
                    // Id 1 forwards the notice through the adapter, and id 2 shares its shareUrl
                    // as text. Both log the same share event, and any other id returns false.
                    if (item.itemId == 1) {
                        // A null adapter skips the forward, but the event below is still logged.
                        adapter?.onForwardNoticeOptionSelected(notice)
                        AnalyticsHelper.logEventWithParam(
                            "notice",
                            "share",
                            null,
                            "field_for_iuid",
                            notice?.noticeId)
                    } else if (item.itemId == 2) {
                        AnalyticsHelper.logEventWithParam("notice", "share", null, "field_for_iuid", notice?.noticeId)
                        val shareLink = notice?.shareUrl
                        AppUtils.shareText(activity, shareLink)
                    } else {
                        result = false
                    }
                }
                return result
            }
        }
    }
}
