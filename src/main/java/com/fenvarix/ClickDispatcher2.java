/*
 * Forwards a click to one of two listener fields on a single NoticeStatsView, choosing the field
 * by a kind number fixed at construction. NoticeStatsView is assignable to BaseViewHolder, so
 * kinds 0 to 2 read the inherited mOnViewClickListener, while other kinds read the view's own
 * callback field.
 */
package com.fenvarix;

import android.view.View;

public final class ClickDispatcher2 implements View.OnClickListener {
    /**
     * Selects the branch in onClick; nothing checks its range, so any value outside 0 to 3 falls
     * into the default branch.
     */
    public final int kind;
    public final NoticeStatsView owner;

    public ClickDispatcher2(final NoticeStatsView owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    // Kinds 0-2 notify the listener inherited from BaseViewHolder, every other kind notifies the view's own callback.
    @Override
    public final void onClick(final View view) {
        // Each branch reads its field at click time rather than at construction, so a listener set
        // or cleared later still takes effect, and a null field turns the click into a no-op.
        switch (kind){
            case 0:
                final BaseViewHolder baseViewHolder0 = this.owner;
                final CardClickListener listener0 = baseViewHolder0.mOnViewClickListener;
                if (listener0 != null) {
                    listener0.onViewClick(baseViewHolder0, view);
                    break;
                }
                break;
            case 1:
                final BaseViewHolder baseViewHolder = owner;
                final CardClickListener mOnViewClickListener = baseViewHolder.mOnViewClickListener;
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onViewClick(baseViewHolder, view);
                    break;
                }
                break;
            case 2:
                final BaseViewHolder baseViewHolder2 = owner;
                final CardClickListener listener2 = baseViewHolder2.mOnViewClickListener;
                if (listener2 != null) {
                    listener2.onViewClick(baseViewHolder2, view);
                    break;
                }
                break;
            case 3:
            default:
                final NoticeStatsView noticeStatsView2 = owner;
                final CardClickListener callback2 = noticeStatsView2.callback;
                if (callback2 != null) {
                    callback2.onViewClick(noticeStatsView2, view);
                    break;
                }
                break;
        }
    }
}
