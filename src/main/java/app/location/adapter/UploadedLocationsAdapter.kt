package app.location.adapter

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.location.models.LocationDebugStat

/**
 * Rows of the uploaded-locations debug dialog: when and how each fix was taken (first line) and
 * where it was (second line).
 */
class UploadedLocationsAdapter(private val context: Context) :
    ListAdapter<LocationDebugStat, UploadedLocationsAdapter.Holder>(object : DiffUtil.ItemCallback<LocationDebugStat>() {
        override fun areItemsTheSame(old: LocationDebugStat, new: LocationDebugStat) = old.timestamp == new.timestamp
        override fun areContentsTheSame(old: LocationDebugStat, new: LocationDebugStat) = old == new
    }) {

    class Holder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
    ) {
        val title: TextView = itemView.findViewById(android.R.id.text1)
        val subtitle: TextView = itemView.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(parent)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val stat = getItem(position)
        val time = DateFormat.getTimeFormat(context).format(stat.timestamp)
        holder.title.text = "$time  ${stat.source}  ${stat.methodType}  ${stat.batteryPerc}%"
        holder.subtitle.text = "${stat.location.latitude}, ${stat.location.longitude} ±${stat.location.accuracy} m"
    }
}
