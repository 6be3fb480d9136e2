package app.video

import android.app.Application
import android.content.ContentResolver
import android.os.Bundle
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.enums.DisplayMode
import app.video.model.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * State of the video picker, shared by its grid and full-screen pages (scoped to the activity):
 * the device's videos, newest first, loaded 20 at a time behind a camera tile, and the picked
 * videos in pick order (badgeCount 1, 2, ...).
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    val viewMode = MutableStateFlow(DisplayMode.GRID)
    var page = 0
    var nextId = 0
    val videosByPath = HashMap<String, VideoItem>()
    private val picked = ArrayList<VideoItem>()
    private val loaded = ArrayList<VideoItem>()

    // Grid page.
    val videos = MutableLiveData<ArrayList<VideoItem>>()
    val videoUpdated = MutableLiveData<VideoItem>()
    val clearVideos = MutableLiveData(false)
    val selectedPosition = MutableStateFlow(0)
    val scrollPositions: StateFlow<Int> = selectedPosition
    val selectedVideo = MutableStateFlow<VideoItem?>(null)
    val addedVideo: LiveData<VideoItem?> = selectedVideo.asLiveData()
    val newVideo = MutableSharedFlow<VideoItem>(extraBufferCapacity = 1)

    // Full-screen page.
    val currentPage = MutableStateFlow(0)
    val focusedItem = MutableLiveData<VideoItem>()
    val refreshList = MutableLiveData<Boolean>()
    val itemDeleted = MutableLiveData<Boolean>()
    val clickEvent: MutableLiveData<Any>? = MutableLiveData()
    val loadedItems = MutableSharedFlow<ArrayList<VideoItem>>(extraBufferCapacity = 1)
    val addedItem: LiveData<VideoItem> = newVideo.asLiveData()
    val removedItem = MutableSharedFlow<VideoItem>(extraBufferCapacity = 1)
    val loadingState = MutableStateFlow(false)
    val pendingItem = MutableStateFlow<VideoItem?>(null)

    /** The next page when [fromStart] is true (a load-more), else the first page again. */
    fun loadVideos(fromStart: Boolean) {
        if (fromStart) page++ else page = 0
        val pageToLoad = page
        loadingState.value = true
        viewModelScope.launch {
            val items = withContext(Dispatchers.IO) { queryVideos(pageToLoad) }
            if (pageToLoad == 0) {
                loaded.clear()
                // The first cell of the grid is the tile that records a new video.
                items.add(0, VideoItem("", 0, 0, MediaType.CAMERA))
            }
            loaded.addAll(items)
            loadingState.value = false
            videos.value = items
            loadedItems.tryEmit(items)
        }
    }

    fun loadMore(isLoadMore: Boolean) = loadVideos(isLoadMore)

    /** Clears the grid and loads the first page again. */
    fun refresh() {
        clearVideos.value = true
        loadVideos(false)
    }

    private fun queryVideos(pageToLoad: Int): ArrayList<VideoItem> {
        val result = ArrayList<VideoItem>()
        val args = Bundle().apply {
            putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Video.Media.DATE_ADDED))
            putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
            putInt(ContentResolver.QUERY_ARG_LIMIT, PAGE_SIZE)
            putInt(ContentResolver.QUERY_ARG_OFFSET, pageToLoad * PAGE_SIZE)
        }
        val projection = arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION)
        getApplication<Application>().contentResolver
            .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, args, null)?.use { cursor ->
                while (cursor.moveToNext()) {
                    val path = cursor.getString(1) ?: continue
                    val item = synchronized(videosByPath) {
                        videosByPath.getOrPut(path) {
                            VideoItem(path, cursor.getInt(0), cursor.getInt(2), MediaType.GALLERY)
                        }
                    }
                    result.add(item)
                }
            }
        return result
    }

    /** Picks items[position], or unpicks it when already picked; the camera tile is never picked. */
    fun selectItem(items: List<VideoItem>, position: Int) {
        val item = items.getOrNull(position) ?: return
        if (item.mediaType == MediaType.CAMERA) return
        if (picked.remove(item)) {
            item.badgeCount = 0
            videoUpdated.value = item
            // The later picks move up one place.
            picked.forEachIndexed { index, other ->
                other.badgeCount = index + 1
                videoUpdated.value = other
            }
        } else {
            picked.add(item)
            item.badgeCount = picked.size
            videoUpdated.value = item
        }
        focusedItem.value = item
    }

    /** Picks the video just recorded (selectedVideo). */
    fun updateSelection() {
        val item = selectedVideo.value ?: return
        if (item !in picked) {
            picked.add(item)
            item.badgeCount = picked.size
            videoUpdated.value = item
        }
    }

    /** Picks or unpicks the video shown on the full-screen page. */
    fun toggleSelection() {
        selectItem(loaded.filter { it.mediaType == MediaType.GALLERY }, currentPage.value)
    }

    /** The place of [item] among the picked videos, from 1; -1 when it is not picked. */
    fun selectionIndexOf(item: VideoItem): Int {
        val index = picked.indexOfFirst { it.path == item.path }
        return if (index == -1) -1 else index + 1
    }

    fun switchViewMode() {
        viewMode.value = if (viewMode.value == DisplayMode.GRID) DisplayMode.FULL else DisplayMode.GRID
    }

    /** The done action: hands the picked videos, in pick order, to whoever listens to clickEvent. */
    fun onActionClick() {
        clickEvent?.value = ArrayList(picked)
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
