/*
 * Lets DiffUtil match FeedHeaderItem rows by plank type and decide what changed, returning a
 * Bundle payload so a bound row can update its mode labels or its frequents feed instead of being
 * rebound in full. DiffUtil asks for a payload only after the items match and the contents differ.
 */
package app.feed

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil

/**
 * Compares two FeedHeaderItem rows by their plank.
 */
class FeedItemDiffCallback2 : DiffUtil.ItemCallback<FeedHeaderItem>() {
    override fun areItemsTheSame(oldItem: FeedHeaderItem, newItem: FeedHeaderItem): Boolean {
        val newDataZone = newItem.plank
        val oldDataZone = oldItem.plank
        return when{
            oldDataZone ==null && newDataZone ==null -> true
            // NoneFilter and FrequentsItem planks count as the same item whatever they hold; only
            // other FeedContent is compared by equality.
            oldDataZone is NoneFilter && newDataZone is NoneFilter -> true
            oldDataZone is FrequentsItem && newDataZone is FrequentsItem -> true
            oldDataZone is FeedContent && newDataZone is FeedContent -> oldDataZone == newDataZone
            else -> false
        }
    }

    override fun areContentsTheSame(oldItem: FeedHeaderItem, newItem: FeedHeaderItem): Boolean {
        // A mode change alone marks the contents as different, whatever the plank holds.
        if (oldItem.feedMode != newItem.feedMode) return false
        val old = oldItem.plank
        val newPlank = newItem.plank
        // Frequents rows always count as changed so that a feed payload is sent
        if (old is FrequentsItem && newPlank is FrequentsItem){
            return false
        }
        return oldItem.plank == newItem.plank
    }

    override fun getChangePayload(oldItem: FeedHeaderItem, newItem: FeedHeaderItem): Any? {
        if (oldItem.feedMode!=newItem.feedMode){
            val payload = Bundle()
            // Each of the four modes writes its own code under bundle_label_updated; any other
            // mode returns a Bundle without that key. The frequents check below is skipped when
            // the mode changed.
            when(newItem.feedMode){
                is AllFeedType -> payload.putInt("bundle_label_updated", 52)
                is UnreadFeedType -> payload.putInt("bundle_label_updated", 50)
                ContactBadgeFilter -> payload.putInt("bundle_label_updated", 53)
                ModeByLocation -> payload.putInt("bundle_label_updated", 51)
            }
            return payload
        }
        if (oldItem.plank is FrequentsItem){
            if (newItem.plank is FrequentsItem){
                val payload = Bundle()
                payload.putBoolean("feed_updated", true)
                return payload
            }
        }
        // Anything else returns the default null payload, so the row is rebound in full.
        return super.getChangePayload(oldItem, newItem)
    }

}
