package app.notice2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClientManager
import com.bravatix.models.IGroupContact

/**
 * The viewers of one notice (or chat-room notice) given by [sourceIuid], paged 20 at a time
 * through NoticeDataSourceFactory.
 */
class StatsFragment : Fragment() {
    var sourceIuid: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        val viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = StatsViewModel(ApiClientManager.getDefaultInstance()) as T
        }).get(StatsViewModel::class.java)
        val factory = NoticeDataSourceFactory(viewModel)
        factory.sourceIuid = sourceIuid ?: ""
        val adapter = ViewerAdapter()
        list.adapter = adapter
        LivePagedListBuilder(factory, 20).build().observe(viewLifecycleOwner) { adapter.submitList(it) }
        return list
    }

    /** One row per viewer, showing the viewer's name. */
    class ViewerAdapter : PagedListAdapter<IGroupContact, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<IGroupContact>() {
        override fun areItemsTheSame(oldItem: IGroupContact, newItem: IGroupContact) = oldItem.getMci() == newItem.getMci()
        override fun areContentsTheSame(oldItem: IGroupContact, newItem: IGroupContact) = oldItem.getNameForDisplay() == newItem.getNameForDisplay()
    }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = getItem(position)?.getNameForDisplay()
        }
    }
}
