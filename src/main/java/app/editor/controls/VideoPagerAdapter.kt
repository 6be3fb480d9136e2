package app.editor.controls

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.video.model.VideoItem
import app.video.FullVideoFragment

class VideoPagerAdapter(fm: FragmentManager?) :
    FragmentStatePagerAdapter(fm as FragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    val items: ArrayList<VideoItem>
    // when set, pages are recreated instead of kept
    var dataChanged = false

    init {
        items = ArrayList()
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Fragment {
        val path: String = items[position].path
        val fragment: FullVideoFragment = FullVideoFragment()
        val bundle = Bundle()
        // The page fragment's only argument is the path under "video_path".
        bundle.putString("video_path", path)
        fragment.arguments = bundle
        return fragment
    }

    override fun getItemPosition(`object`: Any): Int {
        // While true, every notifyDataSetChanged rebuilds all pages. It stays true until a caller
        // clears it.
        return if (dataChanged) {
            // recreate the pages so they show the current paths
            POSITION_NONE
        } else {
            // there is nothing happening to data
            POSITION_UNCHANGED
        }
    }

    /** Appends a page of videos. */
    fun addAllItems(list: List<VideoItem>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** A newly recorded video goes first. */
    fun addItem(item: VideoItem?) {
        if (item == null) return
        items.add(0, item)
        notifyDataSetChanged()
    }

    fun removeItem(item: VideoItem?) {
        if (item != null && items.remove(item)) notifyDataSetChanged()
    }
}
