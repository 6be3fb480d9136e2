package app.notice2;

import androidx.recyclerview.widget.DiffUtil;

import com.bravatix.cardfragments.notice.models.Notice;

import java.util.Objects;

/**
 * Notice identity for DiffUtil using noticeId.
 */
public final class NoticeDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return ((Notice) oldItem).areContentsTheSame((Notice) newItem);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        // Identity is the noticeId alone, so two notices whose ids are both null count as the same
        // item.
        return Objects.equals(((Notice) oldItem).getNoticeId(), ((Notice) newItem).getNoticeId());
    }

    @Override
    public Object getChangePayload(Object oldItem, Object newItem) {
        // Any content change yields the TRUE payload, which RecyclerView hands to the adapter's
        // bind call with payloads.
        return !((Notice) oldItem).areContentsTheSame((Notice) newItem)
                ? Boolean.TRUE
                : super.getChangePayload(oldItem, newItem);
    }
}
