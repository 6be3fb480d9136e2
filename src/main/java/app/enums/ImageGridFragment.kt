/*
 * Shows the picker's image grid: a three-column RecyclerView whose adapter list is restored from
 * saved state and kept in step by observers on the activity-scoped PickerViewModel. Adapter taps
 * come back through ItemActionHandler. Position 0 launches the camera under request code 102,
 * other positions toggle selection, and opening an image starts the editor under request code 103.
 * onActivityResult turns those results into ImageItem entries, writing them into the view model's
 * selectedItems map and flows and patching the adapter list in place. onViewCreated must run
 * first, because it sets the lateinit views, adapter and view model that every other method reads.
 */
package app.enums

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.editor.model.ImageItem
import app.editor.model.ImageSource
import app.files.getSaveDirectory
import app.pool.GligarLayouts
import app.pool.PooledObjectHolder
import app.editor.controls.PickerAdapter
import app.editor.controls.ProgressCallback
import app.editor.controls.ItemActionHandler
import app.editor.controls.LoadMoreScrollListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import iamutkarshtiwari.github.io.ananas.editimage.EditImageActivity
import java.io.File
import vision.internal.logMessage

/**
 * Acts as both the adapter's action handler and a progress callback, so the adapter and the scroll
 * listener report straight to this fragment.
 */
class ImageGridFragment : Fragment(), ItemActionHandler, ProgressCallback {
    private lateinit var rvImages: RecyclerView

    private lateinit var mainViewModel: PickerViewModel
    private lateinit var mImagesAdapter: PickerAdapter
  /**
   * Becomes true only at the end of onViewCreated; onLoadMore ignores calls made before then,
   * while the lateinit fields may still be unset.
   */
  private var viewCreated:Boolean=false


    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?):View? { return inflater.inflate(GligarLayouts.fragment_image_grid, container, false)}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);rvImages = view.findViewById(R.id.reloadImages)
        // Scoped to the activity rather than the fragment, so the view model and its state outlive
        // this fragment's view being recreated.
        mainViewModel = ViewModelProvider(requireActivity()).get(PickerViewModel::class.java)
       fabSwitchMode=view.findViewById(R.id.fabSwitchMode)
        // The no-permission layout is reused here as a fixed panel: its deny button is hidden, and
        // it shows the prompt string with a gallery icon.
        val layout = view.findViewById<View>(R.id.layoutNoPermission)
        val permissionPrompt = getString(R.string.ags_permission_read_external_storage_granted)
        val buttonDeny = layout.findViewById<Button>(R.id.buttonDeny)
        val imageView = layout.findViewById<ImageView>(R.id.imageView)
        val textView = layout.findViewById<TextView>(R.id.textView)
        buttonDeny.visibility = View.GONE          // Hide "Deny"
        buttonDeny.text = null                     // Clear text

        textView.text = permissionPrompt
        imageView.apply { visibility=View.VISIBLE; setImageResource(R.drawable.ic_gallery) }


        mImagesAdapter = PickerAdapter(this@ImageGridFragment)
        rvImages.layoutManager = GridLayoutManager(requireContext(),3)
        rvImages.setHasFixedSize(true)
        // Restores the list written by onSaveInstanceState under the same key. Items are appended
        // before the adapter is attached, so the first layout pass already sees them; a missing
        // key or null list leaves the adapter empty.
        if (savedInstanceState!=null && savedInstanceState.containsKey("key_images")){
  val images= savedInstanceState.getParcelableArrayList<ImageItem>("key_images")
           if (images!=null){
               Log.d(tag, "setImagesAdapter: Images: ${images.size}")
               mImagesAdapter.items.addAll(images)
               updateFabVisibility()
           }
        }

        rvImages.adapter=mImagesAdapter

        // Each navigation value is clamped at zero before it is pushed to pendingCount, e.g. -2 is
        // sent as 0; tryEmit does not suspend.
        mainViewModel.navigation.observe(viewLifecycleOwner) {
            mainViewModel.pendingCount.tryEmit(maxOf(it, 0))
        }
        // Applies an edit reported by the view model: the first item whose path equals the key is
        // swapped for the value and that one cell is redrawn. An unknown path or a null event
        // changes nothing.
        mainViewModel.itemUpdated.observe(viewLifecycleOwner) {
            val changeItem = (it ?: return@observe)
            val path = changeItem.key
            val editedImage = changeItem.value
            val index = mImagesAdapter.items.indexOfFirst { item -> item.path == path }
            if (index != -1) {
                mImagesAdapter.items[index] = editedImage
                mImagesAdapter.notifyItemChanged(index)
            }
        }
        mainViewModel.isLoading.observe(viewLifecycleOwner) {
            updateFabVisibility()
        }

        mainViewModel.loadedCount.asLiveData().observe(viewLifecycleOwner) {
            updateFabVisibility()
        }

        // Any selection emission redraws every cell rather than only the emitted item.
        mainViewModel.selectedFlow.asLiveData().observe(viewLifecycleOwner) {
            mImagesAdapter.notifyDataSetChanged()
        }

        mainViewModel.errorEvent.observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
        }


        // The cast holds because a GridLayoutManager was installed a few lines above.
        val lm = rvImages.layoutManager as GridLayoutManager
         scrollListener = LoadMoreScrollListener(lm)
scrollListener.callback = this@ImageGridFragment
        rvImages.addOnScrollListener(scrollListener)
        fabSwitchMode.setOnClickListener { mainViewModel.toggleViewMode() }
        viewCreated=true
    }

    /**
     * Passes the count on reduced by one when positive, e.g. 5 becomes 4, while 0 and negative
     * values pass through unchanged.
     */
    override fun onProgress(itemCount: Int) {
        Log.d(tag, "onCenterPositionUpdated: Called: $itemCount")
        mainViewModel.pendingCount.tryEmit(if (itemCount > 0) itemCount - 1 else itemCount)
    }

    /**
     * Guards against scroll callbacks that arrive before onViewCreated has finished.
     */
    override fun onLoadMore() {
        if (!viewCreated) {
            return
        }
        mainViewModel.loadImages(reset = true)
    }

    /**
     * Applies the same adjustment as onProgress, e.g. 3 becomes 2, and then switches the view
     * mode.
     */
    override fun onPhotoCaptured(lastSelectedPosition: Int) {
        val count =
            if (lastSelectedPosition > 0) lastSelectedPosition - 1 else lastSelectedPosition
        mainViewModel.pendingCount.tryEmit(count)
        mainViewModel.toggleViewMode()
    }


    /**
     * Position 0 is the camera entry, which opens the capture intent unless selectedCount has
     * already reached maxSelectable. Any other position is toggled through the view model against
     * the adapter's list.
     */
    override fun onItemDismissed(parentPosition: Int) {
        if (parentPosition == 0) {
            if (mainViewModel.selectedCount >= mainViewModel.maxSelectable) return
            try {
                val file = requireContext().getSaveDirectory()
                // The capture target path is stored in query so that onActivityResult can build
                // the item once the camera returns.
                mainViewModel.query = file.absolutePath

                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The authority is the package name plus ".fileprovider". It must match a provider
                // declared for the app, or getUriForFile throws and the catch below records the
                // message.
                val uri = FileProvider.getUriForFile(
                    requireContext(),
                    requireContext().packageName + ".fileprovider", file
                )
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                intent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                // Wraps the intent in a chooser with an empty title; the outcome arrives in
                // onActivityResult under 102.
                startActivityForResult(Intent.createChooser(intent, ""), 102)
            } catch (e: Exception) {
                // The failure is only appended as text to the shared pool; the user sees nothing.
                PooledObjectHolder.POOL.add("Image recorder: Exception: $e")
            }
        } else {
            mainViewModel.toggleItem(mImagesAdapter.items, parentPosition)
        }

    }


    /**
     * Opens the image at parentPosition in the editor activity, passing its path as the source and
     * a file in the save directory as the output; the result returns under 103.
     */
    override fun onItemSelected(parentPosition: Int) {
        try {
            // An out-of-range position makes get throw, and the outer catch logs it.
            val image = mImagesAdapter.items?.get(parentPosition) ?: return
            val editedImageFile: File = requireContext().getSaveDirectory()
            // Creates an empty file at the output path if none exists, so the editor has a target.
            if (!editedImageFile.exists()) {
                editedImageFile.createNewFile()

            }
            val sourcePath = image.path
            val outputPath = editedImageFile.absolutePath
            val mediaIntent = Intent(
                requireContext(),
                EditImageActivity::class.java
            ).apply {
                putExtra("force_portrait", true)
                putExtra("support_action_bar_visibility", false)
                // A blank path throws inside apply, and since the catch below only logs, nothing
                // is launched.
                if (sourcePath.isNullOrBlank()) {
                    throw Exception("Source image path required. Use withSourcePath(path) to provide the output image path.")
                }
                putExtra("source_path", sourcePath)
                if (outputPath.isNullOrBlank()) {
                    throw Exception("Output image path required. Use withOutputPath(path) to provide the output image path.")
                }
                putExtra("output_path", outputPath)
            }
            // Reads the extra back as a second check and, if it is empty, shows a short toast and
            // returns without launching.
            if (TextUtils.isEmpty(mediaIntent.getStringExtra("source_path"))) {
                Toast.makeText(requireContext(), 2131952168, Toast.LENGTH_SHORT).show()
                return
            }
            startActivityForResult(mediaIntent, 103)
        } catch (e: Exception) {
            Log.e(tag, "onViewImageClicked: Exception", e)
        }

    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.d(tag, "onSaveInstanceState: Images size: ${mImagesAdapter.items.size}")
        // Saves the whole adapter list, so onViewCreated can re-add it after recreation.
        outState.putParcelableArrayList("key_images",mImagesAdapter.items)
    }


    /**
     * Request 102 turns a successful capture into a newly selected item. Request 103 swaps an
     * edited image into the grid and the selection in place of its source.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            102 -> {
                // -1 is the value of Activity.RESULT_OK, so a cancelled capture adds nothing.
                if (resultCode == -1) {
                    if (!mainViewModel.query.isNullOrEmpty()) {
                        val path = mainViewModel.query!!
                        // The prefix increment both stores and uses the new count, e.g. 2 selected
                        // gives the item order 3 and leaves selectedCount at 3.
                        val selectedImage = ImageItem(
                            path,
                            ImageSource.GALLERY,
                            ++mainViewModel.selectedCount
                        )

                        // Keyed by path, so a capture to a path already in the map replaces that
                        // entry while selectedCount still rises.
                        mainViewModel.selectedItems[path] = selectedImage
                        mainViewModel.selectedFlow.tryEmit(selectedImage)
                        mainViewModel.previewFlow.tryEmit(selectedImage)
                        mainViewModel.updateHasSelection()
                    }
                }
            }

            103 -> {  // Requested for image edit activity

                Log.d(tag, "onActivityResult: Called for image editor")
                try {
                    val sourceFilePath = data?.getStringExtra("source_path")
                    val outputFilePath = data?.getStringExtra("output_path")
                    val mIsImageEdited = data?.getBooleanExtra("is_image_edited",
                        false
                    ) ?: false
                    Log.d(
                        tag,
                        "onActivityResult: Source file path: ${sourceFilePath}, output " + "file path: $outputFilePath" + ", isImageEdited: $mIsImageEdited"
                    )
                    // Only an edited image returned with RESULT_OK changes anything; otherwise the
                    // branch does nothing at all.
                    if (mIsImageEdited && resultCode == Activity.RESULT_OK) {


                        if (outputFilePath == null) {
                            Toast.makeText(requireContext(), "Image not available", Toast.LENGTH_SHORT).show()
                            return
                        }


                        // Matches on the source path the editor echoed back; if nothing matches,
                        // only updateHasSelection runs.
                        val oldItem = mImagesAdapter.items.firstOrNull { it.path == sourceFilePath }

                         if (oldItem != null && sourceFilePath!=null) {


                                // Removing and then adding at the same index keeps the replacement
                                // in the old item's slot, and it reuses the old order value.
                                val position = mImagesAdapter.items.indexOf(oldItem)

                                // Create the new ImageItem with the edited image
                                val replacement = ImageItem(
                                    outputFilePath,
                                    ImageSource.EDITOR,
                                    oldItem.order
                                )

// Replace in list directly
                                mImagesAdapter.items.remove(oldItem)
                                mImagesAdapter.items.add(position, replacement)



                                updateFabVisibility()

                            // Publishes the pair of old path and new item through itemChanged.
                            mainViewModel.itemChanged.value = sourceFilePath to replacement

                            // An order of 0 is handled as not yet selected, so the edited image is
                            // selected through selectItem. Otherwise the existing entry is rekeyed
                            // from the source path to the output path, so selectedItems stays
                            // keyed by the path now shown.
                            if (oldItem.order == 0) {
                                mainViewModel.selectItem(mImagesAdapter.items, position)
                            } else {
                                // Update the key in the map
                                mainViewModel.selectedItems.remove(sourceFilePath)
                                mainViewModel.selectedItems[outputFilePath] = replacement
                            }

                                mImagesAdapter.notifyItemChanged(position)




                        }

                        mainViewModel.updateHasSelection()
                    }


                } catch (e: Exception) {
                    Log.e(tag, "onActivityResult: Called", e)
                }

            }
        }
    }


    /**
     * Hides the mode-switch button and clears the grid background when the list holds at most one
     * entry. For example, sizes 0 and 1 count as empty and 2 does not. Runs after a restore, on
     * loading and count changes, and after an edit.
     */
    fun updateFabVisibility() {
        // Position 0 holds the camera entry, so a single item means no images
        val isEmpty = mImagesAdapter.items.size <= 1
        fabSwitchMode.visibility = if (isEmpty) View.GONE else View.VISIBLE
        // Change RecyclerView background when empty
        if (isEmpty) {
            rvImages.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    android.R.color.transparent
                )
            )
        } else {
            rvImages.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.ime_color_primary
                )
            )
        }
    }






    private  val tag="GridImageLogs"

    private lateinit var  fabSwitchMode:FloatingActionButton

   /**
    * Created in onViewCreated with this fragment as its callback, and attached to the grid so that
    * scrolling reports back here.
    */
   lateinit var scrollListener:LoadMoreScrollListener
  }
