/*
 * Routes values observed by the fragment to the full-image pager and the thumbnail strip, with the
 * type chosen at construction deciding how the argument is cast and handled. Branches that change
 * data edit both adapters' lists in place and notify them, so the two lists keep the same items in
 * the same order. Types 0 and 2 move the pager, 1 swaps in an edited item, 3 and 4 refresh the
 * selection state, 5 prepends a new item, 6 appends a loaded page, and any other type clears both
 * lists on refresh.
 */
package app.enums

import app.editor.model.ImageItem
import app.editor.model.ImageSource

class ViewerEventHandler(
    val fragment: FullImageFragment2,
    val type: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                // A value of the wrong type throws ClassCastException; no branch catches it.
                val index = p1 as Int
                fragment.viewPager.setCurrentItem(index, true)
            }
            1 -> {
                val result = p1 as Y7.i<*, *>?
                if (result != null) {
                    val oldId = result.a
                    val newItem = result.b as ImageItem

                    // The item whose id equals oldId is replaced at the same index, so its place
                    // in the pager and strip is unchanged; if the id is not found, that list is
                    // left alone.
                    val fullIndex = fragment.fullImageAdapter.items.indexOfFirst { it.id == oldId }
                    if (fullIndex != -1) {
                        fragment.fullImageAdapter.items.removeAt(fullIndex)
                        fragment.fullImageAdapter.items.add(fullIndex, newItem)
                        fragment.fullImageAdapter.notifyDataSetChanged()
                    }

                    val previewIndex = fragment.imagePreviewAdapter.items.indexOfFirst { it.id == oldId }
                    if (previewIndex != -1) {
                        fragment.imagePreviewAdapter.items.removeAt(previewIndex)
                        fragment.imagePreviewAdapter.items.add(previewIndex, newItem)
                        fragment.imagePreviewAdapter.notifyItemChanged(previewIndex)
                    }

                    fragment.mainViewModel.loadState.value = null
                }
            }
            2 -> {
                val index = p1 as Int?
                if (fragment.mainViewModel.viewMode.value != DisplayMode.FULL){
                    // The index is dereferenced with !!, so a null value throws whenever the mode
                    // is not FULL.
                    fragment.viewPager.setCurrentItem(index!!)
                }
            }
            3 -> {
                val isFullscreen = p1 as Boolean?
                fragment.updateSelectionState()
            }
            4 -> {
                val mode = p1 as DisplayMode?
                fragment.updateSelectionState()
            }
            5 -> {
                val newItem = p1 as ImageItem? ?: return
                // Inserted at index 0 in both lists, so the new item becomes the first page and
                // the first thumbnail.
                fragment.imagePreviewAdapter.items.add(0, newItem)
                fragment.fullImageAdapter.items.add(0, newItem)
                fragment.imagePreviewAdapter.notifyDataSetChanged()
                fragment.fullImageAdapter.notifyDataSetChanged()
                fragment.mainViewModel.previewFlow.i(null)
            }


            6 -> {
                val newItems = p1 as ArrayList<ImageItem>
                System.currentTimeMillis()
                val updatedList = ArrayList<ImageItem>().apply { addAll(newItems.filter { it.source == ImageSource.GALLERY || it.source == ImageSource.EDITOR })  }

                fragment.previewScrollListener?.exhausted = false
                // An empty filtered page ends paging only when the raw page was short.
                if (updatedList.isEmpty()) {
                    // Example: a raw page of 20 items, none from GALLERY or EDITOR, keeps paging
                    // open; a raw page of 12 marks it exhausted.
                    fragment.previewScrollListener?.exhausted = newItems.size < 20
                    fragment.previewScrollListener?.loading = false
                    return
                }
                val isFirstLoad = fragment.mainViewModel.page == 0
                if (newItems.size < 20) {
                    fragment.previewScrollListener?.exhausted = true
                }


                // On the first page, a list that already has items is left as it is, so the same
                // page delivered again does not duplicate entries.
                if (isFirstLoad) {
                    if (fragment.fullImageAdapter.items.isEmpty()) {
                        fragment.fullImageAdapter.items.addAll(updatedList)
                        fragment.fullImageAdapter.notifyDataSetChanged()
                    }
                    if (fragment.imagePreviewAdapter.items.isEmpty()){
                        fragment.imagePreviewAdapter.items.addAll(updatedList)
                        fragment.imagePreviewAdapter.notifyDataSetChanged()
                    }
                }else{
                    fragment.fullImageAdapter.items.addAll(updatedList)
                    fragment.imagePreviewAdapter.items.addAll(updatedList)
                    fragment.fullImageAdapter.notifyDataSetChanged()
                    fragment.imagePreviewAdapter.notifyDataSetChanged()
                }
                fragment.previewScrollListener?.loading = false
            }




            else -> {
                val isRefreshing = p1 as Boolean
                if (isRefreshing) {
                    fragment.viewPager.setCurrentItem(0)
                    fragment.fullImageAdapter.items.clear()
                    fragment.fullImageAdapter.notifyDataSetChanged()
                    fragment.imagePreviewAdapter.items.clear()
                    fragment.imagePreviewAdapter.notifyDataSetChanged()
                    // The lists are cleared once per true value, and the flag is then set back to
                    // false.
                    fragment.mainViewModel.isRefreshing.value = false
                }
            }
        }
    }

}
