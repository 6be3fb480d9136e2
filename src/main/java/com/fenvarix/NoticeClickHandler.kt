/*
 * Dispatches taps on a notice card by the constructor's mode. Modes 0 and 1 pass the click on to
 * the show-more container, and mode 2 passes it to the contact name. Mode 3 opens the
 * single-notice screen, mode 4 shows the edit menu, and any other mode shows a two-item text menu.
 * The popup menus hand their selections to NoticeMenuItemHandler, mode 0 for the edit menu and
 * mode 1 for the text menu, so item ids chosen here must match the ids that handler checks.
 */
package com.fenvarix

import analytics.AnalyticsHelper
import android.view.View
import android.widget.PopupMenu
import com.bravatix.utils.AppUtils
import app.notice.NoticeHelper

internal class NoticeClickHandler(val target: NoticeCardView, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // performClick runs the target view's own click listener; when the container is
                // null, the tap does nothing.
                target.showMoreContainer?.performClick()
                return
            }
            1 -> {
                target.showMoreContainer?.performClick()
                return
            }
            2 -> {
                target.contactDisplayName?.performClick()
                return
            }
            3 -> {
                v?.let { AppUtils.onViewClicked(it) }
                // Nothing opens when the notice has no id or the card is already the single-notice
                // view.
                if (target.notice?.noticeId != null && !target.isSingleNoticeView) {
                    AnalyticsHelper.logEventWithParam("notice",
                                                      "comments",
                                                      null,
                                                      "field_for_iuid",
                                                      target.notice?.noticeId)
                    // The screen opens only when both notice and data model are present. A missing
                    // contact id is passed as an empty string.
                    target.notice?.let { notice ->
                        target.noticesDataModel?.let { dataModel ->
                            NoticeHelper.startSingleNoticeActivity(target.fragment,
                                                             target.activity,
                                                             notice,
                                                             dataModel,
                                                             target.viewState,
                                                             null, true, false, target.iContactMci ?: "")
                        }
                    }
                }
                return
            }
            4 -> {
                try {
                    PopupMenu(target.activity, target.editButton).apply {
                        menuInflater.inflate(R.menu.menu_edit_notice, menu)
                        // The toggle's title depends on spannedTextMode: the haptikHtml string
                        // while it is off, the htmlText string while it is on.
                        menu.findItem(R.id.switch_toggle).title = target.activity.getString(if (!target.spannedTextMode) R.string.haptikHtml else R.string.htmlText)
                        // notice!! throws if the card has no notice. The catch below only prints
                        // the error, so no menu appears.
                        target.notice!!.let {
                            if (!it.canDelete()) {
                                menu.removeItem(R.id.delete)
                                menu.removeItem(R.id.moveNotice)
                            }
                            if (!it.canEdit()) {
                                menu.removeItem(R.id.edit)
                            }
                            // Comment toggling needs delete permission. With it, exactly one of
                            // disableComment or enableComment is made visible, according to
                            // canComment.
                            if (it.canDelete() && it.canComment()) {
                                menu.findItem(R.id.disableComment).isVisible = true
                            }
                            if (it.canDelete() && !it.canComment()) {
                                menu.findItem(R.id.enableComment).isVisible = true
                            }
                        }
                    }.also {
                        it.setOnMenuItemClickListener(NoticeMenuItemHandler(target, 0))
                    }.show()
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            else -> {
                try {
                    val context = target.activity
                    // Items get ids 1 and 2, which NoticeMenuItemHandler mode 1 treats as the
                    // text-mode toggle and the copy action.
                    PopupMenu(context, target.editButton).apply {
                        menu.add(0,
                                 1,
                                 1,
                                 context.getString(if (!target.spannedTextMode) R.string.haptikHtml else R.string.htmlText))
                        menu.add(0, 2, 2, context.getString(R.string.copy_text))
                    }.also {
                        it.setOnMenuItemClickListener(NoticeMenuItemHandler(target, 1))
                    }.show()
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
        }
    }
}
