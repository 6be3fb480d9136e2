/*
 * Tells DiffUtil when two notices are the same item and whether their content changed, so the list
 * can be updated item by item.
 */
package app.notice2;

import androidx.recyclerview.widget.DiffUtil;

import com.bravatix.cardfragments.notice.models.Notice;

import java.util.Objects;

/**
 * Notice identity for DiffUtil using noticeId.
 */
public final class NoticeDiffCallback extends DiffUtil.ItemCallback<Notice> {
    @Override
    public boolean areContentsTheSame(Notice oldItem, Notice newItem) {
        return oldItem.areContentsTheSame(newItem);
    }

    @Override
    public boolean areItemsTheSame(Notice oldItem, Notice newItem) {
        // Objects.equals also treats two null ids as the same item.
        return Objects.equals(oldItem.getNoticeId(), newItem.getNoticeId());
    }

    @Override
    public Object getChangePayload(Notice oldItem, Notice newItem) {
        // Any content change yields a non-null TRUE payload, so the adapter is given a payload
        // instead of a plain full rebind. Unchanged items fall back to the base payload, which is
        // null.
        return !oldItem.areContentsTheSame(newItem)
                ? Boolean.TRUE
                : super.getChangePayload(oldItem, newItem);
    }
}
