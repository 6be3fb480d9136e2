/*
 * Shows images full screen in a ViewPager above a horizontal preview strip, with both lists fed
 * from a PickerViewModel scoped to the host activity. onViewCreated must run before anything else.
 * It binds the views, creates both adapters and refills them from saved state. It then subscribes
 * handler objects to the view-model streams for the life of the view and attaches a load-more
 * scroll listener that calls back into onImageListChanged. updateSelectionState turns the pager's
 * current item into the selection badge. onActivityResult takes an image returned by the editor
 * and swaps it into both lists in place, keyed by its source path.
 */
package app.enums

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.dialogs.LiveDataObserver
import app.editor.controls.FullImageCallback
import app.editor.controls.ImagePagerAdapter
import app.editor.controls.LinearLoadMoreListener
import app.editor.controls.PreviewAdapter
import app.editor.model.ImageItem
import app.editor.model.ImageSource
import app.pool.GligarLayouts
import app.util.KeyValuePair

class FullImageFragment2 : Fragment(), FullImageCallback {

    /**
     * These are assigned in onViewCreated, and reading any of them before that throws.
     */
    lateinit var mainViewModel: PickerViewModel
    lateinit var viewPager: ViewPager
    lateinit var fullImageAdapter: ImagePagerAdapter
    lateinit var imagePreviewAdapter: PreviewAdapter
    lateinit var imgPreviewRecyclerview: RecyclerView
    lateinit var selectionTouchContainer: FrameLayout
    lateinit var selectionContainer: FrameLayout
    lateinit var unselectedView: View
    lateinit var tvSelectedCount: TextView
    /**
     * Kept as a field so that a later onViewCreated can detach the old listener before it attaches
     * a new one.
     */
    var previewScrollListener: LinearLoadMoreListener? = null
    val logTag = "ImageFullFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(GligarLayouts.fragment_full_image, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the preview list is saved, and on restore that same list refills both adapters.
        outState.putParcelableArrayList("key_images", imagePreviewAdapter.items)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager = view.findViewById(2131364131)
        imgPreviewRecyclerview = view.findViewById(2131364653)
        selectionContainer = view.findViewById(2131364765)
        selectionTouchContainer = view.findViewById(2131364766)
        unselectedView = view.findViewById(2131363702)
        tvSelectedCount = view.findViewById(2131365363)

        val activity = requireActivity()

        // Scoped to the activity, so any other component of that activity that asks for
        // PickerViewModel gets this same instance.
        mainViewModel = ViewModelProvider(activity).get(PickerViewModel::class.java)

        fullImageAdapter = ImagePagerAdapter(childFragmentManager)
        imagePreviewAdapter = PreviewAdapter(requireContext(), ViewerEventHandler(this, 0))

        viewPager.adapter = fullImageAdapter

        imgPreviewRecyclerview.adapter = imagePreviewAdapter

        savedInstanceState?.let { state ->
            if (state.containsKey("key_images")) {
                // Saved items are appended to both lists in their saved order, and then the pager
                // is redrawn.
                state.getParcelableArrayList<ImageItem>("key_images")?.let { items ->
                    fullImageAdapter.items.addAll(items)
                    imagePreviewAdapter.items.addAll(items)
                    fullImageAdapter.notifyDataSetChanged()
                }
            }
        }

        imgPreviewRecyclerview.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        // Every observer is tied to viewLifecycleOwner, so it stops when the view is destroyed and
        // is not stacked again when the view is recreated.
        mainViewModel.navigation.observe(viewLifecycleOwner, LiveDataObserver(6, ViewerEventHandler(this, 6)))
        mainViewModel.isRefreshing.observe(viewLifecycleOwner, LiveDataObserver(6, ViewerEventHandler(this, 7)))
        mainViewModel.loadState.observe(viewLifecycleOwner, LiveDataObserver(6, ViewerEventHandler(this, 1)))

        previewScrollListener?.let(imgPreviewRecyclerview::removeOnScrollListener)
        // The cast holds because a horizontal LinearLayoutManager is set just above, so this must
        // stay after that assignment.
        previewScrollListener = LinearLoadMoreListener(imgPreviewRecyclerview.layoutManager as LinearLayoutManager)

        previewScrollListener?.apply {
            loadMoreListener = this@FullImageFragment2
            imgPreviewRecyclerview.addOnScrollListener(this)
        }

        view.findViewById<View>(2131365015).setOnClickListener(ViewerClickListener(this, 0))
        viewPager.addOnPageChangeListener(PreviewPageChangeListener(this))

        // pendingCount, viewMode and previewFlow are flows, and asLiveData lets them be observed
        // the same way as the LiveData fields.
        mainViewModel.pendingCount.asLiveData().observe(viewLifecycleOwner, LiveDataObserver(6, ViewerEventHandler(this, 2)))
        mainViewModel.hasSelection.observe(viewLifecycleOwner, LiveDataObserver(6, ViewerEventHandler(this, 3)))
        mainViewModel.viewMode.asLiveData().observe(viewLifecycleOwner, LiveDataObserver(6, ViewerEventHandler(this, 4)))

        selectionTouchContainer.setOnClickListener(ViewerClickListener(this, 1))
        view.findViewById<View>(2131363045).setOnClickListener(ViewerClickListener(this, 2))
        mainViewModel.previewFlow.asLiveData().observe(viewLifecycleOwner, LiveDataObserver(6, ViewerEventHandler(this, 5)))
    }

    fun updateSelectionState() {
        // -1 means the current page is not selected, and any exception while reading the page or
        // its index, such as an empty list, leaves it at -1.
        var selectedPosition = -1
        try {
            val item: ImageItem = fullImageAdapter.items[viewPager.currentItem]
            selectedPosition = mainViewModel.indexOf(item)
        } catch (e: Exception) {
            // Ignore exception
        }

        // With -1 the unselected view shows and the count is hidden. Otherwise the value from
        // indexOf is shown as text, so a return of 3 displays "3".
        if (selectedPosition == -1) {
            selectionContainer.setBackgroundResource(2131231835)
            unselectedView.visibility = View.VISIBLE
            tvSelectedCount.visibility = View.GONE
            tvSelectedCount.text = null
        } else {
            selectionContainer.setBackgroundResource(2131231837)
            unselectedView.visibility = View.GONE
            tvSelectedCount.visibility = View.VISIBLE
            tvSelectedCount.text = selectedPosition.toString()
        }
    }

    /**
     * Called through FullImageCallback when the preview strip asks for more, and it passes true to
     * loadImages.
     */
    override fun onImageListChanged() {
        mainViewModel.loadImages(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(logTag, "onActivityResult: Called in full screen fragment: $requestCode")
        // Only request code 103 is handled, and any other result is only logged.
        if (requestCode == 103) {
            Log.d(logTag, "onActivityResult: Called for image editor")

            try {
                val sourceFilePath: String? = data?.getStringExtra("source_path")
                val outputImagePath: String? = data?.getStringExtra("output_path")
                // With no data Intent this is false, so nothing below changes.
                val isImageEdited: Boolean = data?.getBooleanExtra("is_image_edited", false) ?: false

                Log.d(logTag, "onActivityResult: Source file path: $sourceFilePath, output file path: $outputImagePath, isImageEdited: $isImageEdited")

                // An edit counts only when it is flagged and the result is RESULT_OK. A null
                // output path shows a toast and returns before either list is touched.
                if (isImageEdited && resultCode == Activity.RESULT_OK) {
                    if (outputImagePath == null) {
                        Toast.makeText(requireContext(), "Image not available", Toast.LENGTH_SHORT).show()
                        return
                    }

                    // Both lists are searched for the first item whose path equals the source
                    // path, so only the first duplicate is replaced.
                    val selectedItem = imagePreviewAdapter.items.firstOrNull { item: ImageItem ->
                        item.path == sourceFilePath
                    }
                    val item = fullImageAdapter.items.firstOrNull { item: ImageItem ->
                        item.path == sourceFilePath
                    }

                    selectedItem?.let { previewItem ->
                        if (sourceFilePath != null) {
                            // Removing and then inserting at the old index keeps the item's place.
                            // The new item keeps the old order and is marked as coming from the
                            // editor.
                            val oldIndex = imagePreviewAdapter.items.indexOf(previewItem)
                            imagePreviewAdapter.items.remove(previewItem)

                            val newItem = ImageItem(outputImagePath, ImageSource.EDITOR, previewItem.order)
                            imagePreviewAdapter.items.add(oldIndex, newItem)

                            // Posts the old path paired with the new item so that observers of
                            // errorEvent can map one to the other.
                            mainViewModel.errorEvent.value = KeyValuePair(sourceFilePath, newItem)

                            // An item with order 0 goes through selectItem with the updated
                            // preview list. Otherwise the entry in selectedItems is moved from the
                            // old path key to the new one.
                            if (previewItem.order == 0) {
                                mainViewModel.selectItem(imagePreviewAdapter.items, oldIndex)
                            } else {
                                mainViewModel.selectedItems.apply {
                                    remove(sourceFilePath)
                                    put(newItem.path, newItem)
                                }
                            }

                            imagePreviewAdapter.notifyItemChanged(oldIndex)
                        }
                    }

                    item?.let { it ->
                        if (sourceFilePath != null) {
                            val oldIndex = fullImageAdapter.items.indexOf(it)
                            fullImageAdapter.items.remove(it)

                            // This block runs after the preview block, so selectedCount is read
                            // after any selectItem call there. If it is 4, an order-0 item gets
                            // order 4, and other items keep their own order.
                            val newItem = ImageItem(
                                path = outputImagePath,
                                source = ImageSource.EDITOR,
                                order = if (it.order == 0) mainViewModel.selectedCount else it.order
                            )
                            fullImageAdapter.items.add(oldIndex, newItem)
                            // The whole pager is refreshed because its pages are built from the
                            // list.
                            fullImageAdapter.notifyDataSetChanged()
                        }
                    }

                    // Runs once, after both lists have been updated.
                    mainViewModel.updateHasSelection()
                }
            } catch (e: Exception) {
                Log.e(logTag, "onActivityResult: Called", e)
            }
        }
    }
}
