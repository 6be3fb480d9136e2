/*
 * Reacts to taps on a notice card's controls, with the type fixed at construction. Type 0 moves
 * the card's motion layout between its start, main-content and end states. Type 1 passes the tap
 * on to the name view. Type 2 opens the resource-defined options menu, trimmed to what the notice
 * allows. Any other type builds a three-item menu in code. Each menu hands the pick to a
 * NoticeMenuItemClickListener whose type matches the way the menu was built.
 */
package com.fenvarix

import android.view.View
import android.widget.PopupMenu

class NoticeOptionsClickListener(
    val owner: NoticeCardView,
    val type: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {

        when (type) {
            0 -> {
                // From start or end the card goes to main content, and from main content back to
                // start. Any other state, or a card without a motion layout, does nothing.
                owner.motionLayout?.let {
                    if (it.currentState == R.id.cv_start) {
                        owner.transitionTo(R.id.cv_main_content)
                    } else if (it.currentState == R.id.cv_main_content) {
                        owner.transitionTo(R.id.cv_start)
                    } else if (it.currentState == R.id.cv_end) {
                        owner.transitionTo(R.id.cv_main_content)
                    }
                }
            }
            1 -> {
                owner.nameView?.performClick()
            }
            2 -> {

                try {
                    val popupMenu = PopupMenu(owner.activity, owner.menuButton)
                    popupMenu.inflate(R.menu.menu_notice_item_menu)
                    // The title reads expand while useSpannable is true and collapse while it is
                    // false, matching the flip made when the item is picked.
                    val expandCollapseTitle = if (owner.useSpannable) R.string.expand else R.string.collapse
                    popupMenu.menu.findItem(R.id.menu_expand_collapse)
                        .setTitle(owner.activity.getString(expandCollapseTitle))
                    // Without delete permission the move and delete items are removed; the edit
                    // item is removed without edit permission.
                    if (!owner.notice!!.canDelete()) {
                        popupMenu.menu.removeItem(R.id.menu_forward_move)
                        popupMenu.menu.removeItem(R.id.menu_delete_notice)
                    }
                    if (!owner.notice!!.canEdit()) {
                        popupMenu.menu.removeItem(R.id.menu_edit)
                    }
                    // The comment items are shown only for notices the user can delete, and only
                    // one of them, picked by whether commenting is currently allowed.
                    if (owner.notice!!.canDelete() && owner.notice!!.canComment()) {
                        popupMenu.menu.findItem(R.id.menu_disable_comment).isVisible = true
                    }
                    if (owner.notice!!.canDelete() && !owner.notice!!.canComment()) {
                        popupMenu.menu.findItem(R.id.menu_enable_comment).isVisible = true
                    }
                    popupMenu.setOnMenuItemClickListener(NoticeMenuItemClickListener(owner, 0))
                    popupMenu.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {

                try {
                    val popupMenu = PopupMenu(owner.activity, owner.menuButton)
                    val expandCollapseTitle = if (owner.useSpannable) R.string.expand else R.string.collapse
                    // Ids 1 to 3 are the ones the type 2 NoticeMenuItemClickListener checks: 1
                    // flips expand/collapse, 2 shares, and 3 calls onReloadNoticeSelected.
                    popupMenu.menu.add(0, 1, 1, owner.activity.getString(expandCollapseTitle))
                    popupMenu.menu.add(0, 2, 2, owner.activity.getString(R.string.share))
                    popupMenu.menu.add(0, 3, 3, owner.activity.getString(R.string.notice_report_an_issue))
                    popupMenu.setOnMenuItemClickListener(NoticeMenuItemClickListener(owner, 2))
                    popupMenu.show()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

        }
    }
}
