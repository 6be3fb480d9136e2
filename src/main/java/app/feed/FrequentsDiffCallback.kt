/*
 * Tells the chip ListAdapter which chips are the same item and whether they changed, treating any
 * two "me" chips as one item.
 */
package app.feed

import androidx.recyclerview.widget.DiffUtil

class FrequentsDiffCallback : DiffUtil.ItemCallback<FrequentsUiData>() {
  override fun areContentsTheSame(
    oldItem: FrequentsUiData, newItem: FrequentsUiData
  ): Boolean {
    return when {
      oldItem.isMyDome && newItem.isMyDome -> oldItem.iContact.nameForDisplay == newItem.iContact.nameForDisplay
      oldItem.pinned != newItem.pinned || oldItem.iContact.photo != newItem.iContact.photo || oldItem.iContact.nameForDisplay != newItem.iContact.nameForDisplay -> false
      else -> true
    }
  }

  override fun areItemsTheSame(oldItem: FrequentsUiData, newItem: FrequentsUiData): Boolean {
    // && binds before ||, so two me chips match whatever their ids (for example "a" and "b"), and
    // any other pair matches only on equal userIuid.
    return oldItem.isMyDome && newItem.isMyDome || oldItem.userIuid == newItem.userIuid
  }

  override fun getChangePayload(
    oldItem: FrequentsUiData, newItem: FrequentsUiData
  ): Any? {
    return if (oldItem.isMyDome && newItem.isMyDome && oldItem.iContact.nameForDisplay != newItem.iContact.nameForDisplay) {
      // A non-null payload sends the change down ChipAdapter's payload branch instead of the plain
      // rebind.
      true
    } else if (oldItem.pinned != newItem.pinned || oldItem.iContact.photo != newItem.iContact.photo || oldItem.iContact.nameForDisplay != newItem.iContact.nameForDisplay) {
      true
    } else {
      super.getChangePayload(oldItem, newItem)
    }
  }
}
