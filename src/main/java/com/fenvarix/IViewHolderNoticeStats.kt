package com.fenvarix

/**
 * A notice stats plank (IVIEW_ID_NOTICES_STATS) that recounts its reactions when the user changes
 * theirs: [previousReaction] is taken off and [reaction] added (either may be null or empty).
 */
interface IViewHolderNoticeStats {
    fun updateReaction(previousReaction: String?, reaction: String?)
}
