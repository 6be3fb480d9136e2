/*
 * Holds the state of an album image picker: paging, a capped selection in which each selected
 * image carries a 1-based order number, and the grid or full view mode. setAlbum resets the
 * selection and counters, then calls loadImages(false), which resets the page and launches
 * loadImagesTask in viewModelScope. selectItem and toggleItem store selected items in
 * selectedItems keyed by fileId, post each changed item to itemChanged and refresh hasSelection.
 * maxReached is set whenever the maxSelectable cap blocks a selection.
 */
package app.enums

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.editor.model.AlbumItem
import app.editor.model.ImageItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.HashMap

class PickerViewModel : ViewModel() {

    val logTag = "PickerViewModelLogs"
    var query: String? = null
    var albumId: Int = 0
    var page: Int = 0
    val viewMode = MutableStateFlow(DisplayMode.GRID)
    val hasSelection = MutableLiveData<Boolean>()
    var selectedCount = 0
    var maxSelectable = 0
    val maxReached = MutableLiveData<Boolean>()
    val itemChanged = MutableLiveData<ImageItem>()
    val loadState = MutableLiveData<Any?>()
    val errorEvent = MutableLiveData<Any?>()
    val progress = MutableLiveData<Any?>()
    val navigation = MutableLiveData<Any?>()
    val selectedItems = HashMap<String, ImageItem>()
    var album: AlbumItem? = null
    val isLoading = MutableLiveData(false)
    val isRefreshing = MutableLiveData(false)
    val loadedCount = kotlinx.coroutines.flow.MutableStateFlow(0)
    val pendingCount = kotlinx.coroutines.flow.MutableStateFlow(0)
    var dataSource: app.libraries.ElementDispatcher? = null
    val selectedFlow =
            kotlinx.coroutines.flow.MutableStateFlow<List<app.editor.items.ImageItem>?>(null)
    val previewFlow = kotlinx.coroutines.flow.MutableStateFlow<AlbumItem?>(null)

    /**
     * Returns the order of the selected entry whose fileId matches the given item, or -1 when no
     * selected entry matches.
     */
    fun indexOf(item: app.editor.items.ImageItem) =
            selectedItems.values.withIndex().find { it.value.fileId == item.fileId }?.value?.order
                    ?: -1

    fun loadImages(isLoadMore: Boolean) {
        Log.d(logTag, "loadImages: Called. Is load more: $isLoadMore")
        // Loading more advances the page, so a fresh load followed by two load-more calls reaches
        // page 2; any other load restarts at page 0.
        if (isLoadMore) page++ else page = 0
        viewModelScope.launch { loadImagesTask(isLoadMore) }
    }

    fun setAlbum(item: AlbumItem, albumId: Int) {
        album = item
        // The selection map and count are cleared before the load, so selection counting for the
        // new album starts from zero.
        selectedItems.clear()
        selectedCount = 0
        this.albumId = albumId
        isLoading.value = true
        isRefreshing.value = true
        loadedCount.value = 0
        pendingCount.value = 0
        loadImages(false)
        updateHasSelection()
    }

    fun updateHasSelection() {
        hasSelection.value = selectedCount > 0
    }

    fun selectItem(list: ArrayList<ImageItem>?, index: Int) {
        if (list.isNullOrEmpty()) return
        val item = list[index]
        // A nonzero order means the item is already selected, so selectItem only ever adds items
        // and never removes them.
        if (item.order != 0) return
        // With the default maxSelectable of 0, every selection attempt hits this branch.
        if (selectedCount >= maxSelectable) {
            maxReached.value = true
            return
        }
        // Order numbers follow selection sequence: selecting three items gives them orders 1, 2
        // and 3.
        selectedCount++
        item.order = selectedCount
        selectedItems[item.fileId] = item
        itemChanged.value = item
        updateHasSelection()
    }

    fun toggleItem(list: ArrayList<ImageItem>?, index: Int) {
        if (list.isNullOrEmpty()) return
        val item = list[index]
        val shouldSelect = item.order == 0

        if (shouldSelect) {
            if (selectedCount >= maxSelectable) {
                maxReached.value = true
                return
            }
            selectedCount++
            item.order = selectedCount
            selectedItems[item.fileId] = item
        } else {
            // Keeps the remaining orders contiguous: with orders 1, 2 and 3, deselecting order 2
            // turns 3 into 2, then the item gets 0 and the count drops to 2.
            list.forEach { other ->
                if (other.order > item.order) {
                    other.order--
                    itemChanged.value = other
                }
            }
            item.order = 0
            selectedCount--
            selectedItems.remove(item.fileId)
        }

        // Posted after any renumbered neighbours, so observers receive the toggled item last.
        itemChanged.value = item
        updateHasSelection()
    }

    fun toggleViewMode() {
        viewMode.value =
                if (viewMode.value == DisplayMode.GRID) DisplayMode.FULL else DisplayMode.GRID
    }
}
