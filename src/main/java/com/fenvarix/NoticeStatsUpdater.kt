/*
 * Passes reaction stats and a user id to the holder's updateReaction. Every mode does the same,
 * and the cast throws if the holder is not an IViewHolderNoticeStats.
 */
package com.fenvarix

class NoticeStatsUpdater(val holder: BaseViewHolder?, private val mode: Int) {
    fun updateStats(stats: String?, userId: String?) {
        when (mode) {
            0 -> {
                (holder as IViewHolderNoticeStats).updateReaction(stats, userId)
            }
            else -> {
                (holder as IViewHolderNoticeStats).updateReaction(stats, userId)
            }
        }
    }
}
