/*
 * Pages full-size images, one FullImageFragment per item, with the item's path passed as its
 * "image_path" argument. getItemPosition returns POSITION_NONE, so after notifyDataSetChanged the
 * pager rebuilds every page from items. setPrimaryItem resets the zoom of whichever page becomes
 * current.
 */
package app.editor.controls

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.editor.model.ImageItem
import app.enums.FullImageFragment
import com.ortiz.touchview.TouchImageView

class ImagePagerAdapter(fm: FragmentManager?) :
    FragmentStatePagerAdapter(fm as FragmentManager) {
    val items: ArrayList<ImageItem>

    init {
        items = ArrayList()
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Fragment {
        // position must be below getCount, or the list lookup throws.
        val path: String = items[position].path
        val fragment: FullImageFragment = FullImageFragment()
        val bundle = Bundle()
        bundle.putString("image_path", path)
        fragment.arguments = bundle
        return fragment
    }

    override fun getItemPosition(`object`: Any): Int {
        // always recreate the pages so they show the current paths
        return POSITION_NONE
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        if (`object` is FullImageFragment) {
            // Any exception while reading or resetting the image view is printed and swallowed, so
            // switching pages goes on.
            try {
                // reset the zoom to 1
                // or the view remains zoomed
                val imageView: TouchImageView = `object`.imageView
                if (imageView.currentZoom != 1f) {
                    imageView.resetZoom()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
