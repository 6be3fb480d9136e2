/*
 * Feeds the frequents chip row from a list of FrequentsUiData, with FrequentsDiffCallback deciding
 * which chips changed and FrequentViewHolder2 drawing each one. At construction it starts a user
 * contact lookup keyed by a stored id, and it redraws every chip when any answer arrives. The
 * holders call togglePinUnpinClicked on a long press and read context for strings and navigation.
 */
package app.feed

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.support2.ObfuscationHelpers
import com.bravatix.R
import com.bravatix.datacache.DataCallback
import com.bravatix.utils.AppPreferences

class ChipAdapter(
  context: Activity,
  val togglePinUnpinClicked: (FrequentsUiData) -> Unit,
  val removeFromRecentClicked: (FrequentsUiData) -> Unit)
  : ListAdapter<FrequentsUiData, FrequentViewHolder2>(FrequentsDiffCallback()) {

  @JvmField val context: Context = context

  /**
   * Id for that lookup, read from preferences; "my_space" is used when none is stored.
   */
  private val mci = AppPreferences
      .getInstance(context)
      .sharedPreferences
      .getString("my_space_mci", "my_space")

  init {
    // One callback serves both the cache and the network answer of the user contact lookup
    // started at construction; either one redraws the chips.
    val callback = object : DataCallback {
      override fun onDataReceivedProgress(percent: Int) {}
      override fun onDataReceived(`object`: Any?, isFromCache: Boolean) = notifyDataSetChanged()
      // Progress and errors are ignored, so a failed lookup leaves the chips as they are.
      override fun onError(err_code: String?, err_message: String?, errDetails: String?) {}
    }
    ObfuscationHelpers
        .getUserContactDataCache()
        .getUserContact(mci, callback, callback, false)
  }

  override fun onBindViewHolder(holder: FrequentViewHolder2, position: Int) {
    holder.bind(getItem(position))
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrequentViewHolder2 {
    return FrequentViewHolder2(
        adapter = this,
        root = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.frequent_chip3, parent, false))
  }

  override fun onViewRecycled(holder: FrequentViewHolder2) {
    super.onViewRecycled(holder)
    holder.nameView.text = null
    holder.avatarView.updateRecycledState()
  }
  override fun onBindViewHolder(
    holder: FrequentViewHolder2,
    position: Int,
    payloads: MutableList<Any>
  ) {
    if (payloads.isEmpty()) {
      // The base method falls back to the two-argument onBindViewHolder, so both branches do the
      // same full bind and the payload value is never read.
      super.onBindViewHolder(holder, position, payloads)
    } else {
      val item = getItem(position)
      holder.bind(item)
    }
  }
}
