/*
 * Feeds results into an ImageGridFragment's image list, and the kind fixed at construction decides
 * how the one untyped argument is cast and applied. Kind 0 merges a loaded page, 1 redraws one
 * changed row, 2 empties the list, 3 scrolls in full view, 4 inserts an item, and any other kind
 * swaps an item by id. Each branch changes owner.mImagesAdapter.items before notifying the
 * adapter. The paging branch shares the isLoading and isLastPage flags with
 * owner.loadMoreListener.
 */
package app.enums

import android.util.Log
import app.editor.model.ImageItem

class ImagesCallback(val owner: ImageGridFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val newImages = p1 as ArrayList<ImageItem>

                // 1. Reset the last-page flag
                owner.loadMoreListener.isLastPage = false

                // An empty page marks the end and clears isLoading before returning, so the
                // listener stops asking for more.
                if (newImages.isEmpty()) {
                    // Empty result -> Last Page
                    owner.loadMoreListener.isLastPage = true
                    owner.loadMoreListener.isLoading = false
                    owner.updateFabVisibility()
                    return
                }

                // 2. Determine if it was a Refresh or an Append
                val isFirstPage = owner.mainViewModel.page == 0

                // 3. Fewer than 20 items means there is nothing more to load
                if (newImages.size < 20) {
                    // A page of 12 sets isLastPage. A page of exactly 20 leaves it false, so one
                    // more request can follow.
                    owner.loadMoreListener.isLastPage = true
                }

                // 4. Update the List
                val startPosition = owner.mImagesAdapter.items.size

                Log.d(owner.TAG, "addImages: Called. Size: ${newImages.size}, isFirstPage: $isFirstPage")

                // startPosition is read before addAll, so it is the first new index: with 40 rows
                // and 20 new ones, rows 40 to 59 are announced.
                if (isFirstPage) {
                    // Logic for Page 0 (Initial Load or Refresh)
                    if (owner.mImagesAdapter.items.isEmpty()) {
                        // On page 0 the result is added only when the adapter holds nothing;
                        // otherwise it is left out.
                        owner.mImagesAdapter.items.addAll(newImages)
                        owner.mImagesAdapter.notifyDataSetChanged()
                    }
                } else {
                    // Logic for Page 1+ (Appending)
                    owner.mImagesAdapter.items.addAll(newImages)
                    // Notify only the new range
                    owner.mImagesAdapter.notifyItemRangeInserted(startPosition, newImages.size)
                }

                // 5. Update UI State
                owner.updateFabVisibility()

                // Release the loading flag
                owner.loadMoreListener.isLoading = false
            }
            1 -> {
                val file = p1 as ImageItem

                // Find the changed image in the list and refresh its row
                var positionToUpdate = -1
                // A linear scan by id stops at the first match; if no row matches, nothing is
                // redrawn.
                for (i in owner.mImagesAdapter.items.indices) {
                    if (owner.mImagesAdapter.items[i].id == file.id) {
                        positionToUpdate = i
                        break
                    }
                }
                if (positionToUpdate != -1) {
                    owner.mImagesAdapter.notifyItemChanged(positionToUpdate)
                    owner.updateFabVisibility()
                }
            }
            2 -> {
                val allImages = p1 as Boolean
                if (allImages) {
                    //Clean image list
                    val oldList = owner.mImagesAdapter.items
                    // Clearing in place keeps the adapter's list object, and the view model's
                    // isLoading is then set to false.
                    oldList?.clear()
                    owner.mImagesAdapter.notifyDataSetChanged()
                    owner.mainViewModel.isLoading.value = false
                }
            }
            3 -> {
                val pos = p1 as Int
                // The position is used only in DisplayMode.FULL; other modes ignore it.
                if (owner.mainViewModel.viewMode.value == DisplayMode.FULL) {owner.rvImages.scrollToPosition(pos)}
            }
            4 -> {
                val item = p1 as ImageItem?
                item?.let {
                    // The new item goes in at index 1, behind the first row. The whole list is
                    // then redrawn and selectedFlow.i(null) is called.
                    owner.mImagesAdapter.items.add(1,it)
                    owner.updateFabVisibility()
                    owner.mImagesAdapter.notifyDataSetChanged()
                    owner.mainViewModel.selectedFlow.i(null)
                }
            }
            else -> {
                val item = p1 as Pair<*, ImageItem>?
                item?.let {
                    var positionToUpdate = -1
                    for (i in owner.mImagesAdapter.items.indices) {
                        // The pair's first value is matched against ids, and the matching row is
                        // replaced by second at the same index, so order holds. errorEvent is
                        // cleared even when no row matches.
                        if (owner.mImagesAdapter.items[i].id == it.first) {
                            positionToUpdate = i
                            break
                        }
                    }
                    if (positionToUpdate != -1) {
                        owner.mImagesAdapter.items.removeAt(positionToUpdate)
                        owner.mImagesAdapter.items.add(positionToUpdate, it.second)
                        owner.mImagesAdapter.notifyItemChanged(positionToUpdate)
                    }
                    owner.updateFabVisibility()
                    owner.mainViewModel.errorEvent.value = null
                }
            }
        }
    }
}
