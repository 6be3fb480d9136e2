/*
 * Handles clicks on the full-image viewer, with the action number chosen at construction: 0
 * toggles the view mode, 1 toggles the item under the pager's current page, and any other value
 * opens the current image in the image editor activity. Failures on the editor path are logged,
 * not rethrown.
 */
package app.enums

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import iamutkarshtiwari.github.io.ananas.editimage.EditImageActivity
import vision.internal.MathUtils

class ViewerClickListener(
    val fragment: FullImageFragment2,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> fragment.mainViewModel.toggleViewMode()
            1 -> {
                // The pager's current page index is used directly as the index into the full-image
                // adapter's list, so the pager pages and that list must stay in the same order.
                val index = fragment.viewPager.currentItem
                fragment.mainViewModel.toggleItem(fragment.fullImageAdapter.items, index)
            }

            else -> {
                try {
                    // An index outside the list throws here and ends up in the log below.
                    val currentItem = fragment.fullImageAdapter.items.get(fragment.viewPager.currentItem)
                    val output = MathUtils.getOutputFile(fragment.requireContext())

                    // The output file is created up front so the editor receives the path of an
                    // existing file.
                    if (!output.exists()) {
                        output.createNewFile()
                    }


                    // The item's id is passed to the editor as the source image path.
                    val sourcePath = currentItem.id
                    val outputPath = output.absolutePath
                    val intent = Intent(fragment.requireContext(), EditImageActivity::class.java)
                    intent.putExtra("force_portrait", true)
                    intent.putExtra("support_action_bar_visibility", false)
                    if (sourcePath == null || sourcePath.isBlank()) {
                        throw Exception("Source image path required. Use withSourcePath(path) to provide the output image path.")
                    }
                    intent.putExtra("source_path", sourcePath)
                    if (outputPath == null || outputPath.isBlank()) {
                        throw Exception("Output image path required. Use withOutputPath(path) to provide the output image path.")
                    }
                    intent.putExtra("output_path", outputPath)
                    if (TextUtils.isEmpty(
                            intent.getStringExtra(
                                "source_path"
                            )
                        )
                    ) {
                        Toast.makeText(
                            fragment.requireContext(),
                            R.string.validate_loading_image,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // The edited result comes back to the fragment's onActivityResult under
                        // request code 103.
                        fragment.startActivityForResult(intent, 103)
                    }
                } catch (e: java.lang.Exception) {
                    Log.e(fragment.logTag, "onViewImageClicked: Exception",e)
                }


            }
        }
    }


}
