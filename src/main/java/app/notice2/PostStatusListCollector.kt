/*
 * Renders each emitted post list into the fragment's container. An empty list swaps in an inflated
 * empty-state view. A non-empty list makes sure the recycler view is the container's child, then
 * submits the list to the status adapter.
 */
package app.notice2

import com.bravatix.cardfragments.notice.models.Post
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.bravatix.utils.AppUtils
import kotlinx.coroutines.flow.FlowCollector

class PostStatusListCollector(private val fragment: PostSenderFragment) :
    FlowCollector<List<Post>> {

    suspend override fun emit(postStatuses: List<Post>) {
        if (postStatuses.isEmpty()) {
            val inflater = LayoutInflater.from(fragment.requireContext())
            val emptyView =
                inflater.inflate(R.layout.layout_empty, fragment.container, false)

            emptyView.setBackgroundResource(R.color.legacy_bg)

            // The 6 dp base is converted to pixels. The top padding is four times that, 24 dp, and
            // the bottom is one unit.
            val iPadding = AppUtils.dpToPx(6, fragment.requireContext())
            emptyView.findViewById<TextView>(R.id.label).text = fragment.getString(R.string.txt_empty)
            emptyView.setPadding(0, iPadding * 4, 0, iPadding)

            fragment.container.removeAllViews()
            fragment.container.addView(emptyView)
        } else {
            val recyclerView = fragment.recyclerView

            // The recycler view is re-added only when it is missing, for example after an empty
            // list replaced it, so it is not re-attached on every emission.
            if (fragment.container.indexOfChild(recyclerView.value as View) == -1) {
                fragment.container.removeAllViews()
                fragment.container.addView(recyclerView.value as View)
            }

            fragment.postSenderStatusAdapter.submitList(postStatuses)
        }
    }
}
