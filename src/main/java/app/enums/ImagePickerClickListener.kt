/*
 * Routes clicks on the image picker screen to one action, chosen by the integer mode fixed at
 * construction, and every action runs against the owning ImagePickerActivity. Modes 0 and 5 and
 * the fallback branch request media read permissions with request code 100. Modes 1, 2 and 4
 * forward the click to a spinner or container on the activity. Mode 3 returns the selected image
 * paths and a compression quality as the activity's result and then finishes the activity.
 */
package app.enums

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.SpannedString
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.common.requestMediaPermissions
import app.common.showPermissionDialog
import app.pool.ImageQuality
import com.opensooq.supernova.gligar.ui.ImagePickerActivity

/**
 * [View.OnClickListener] for the image picker screen.
 *
 * @param mode Selects the action to perform on click.
 */
class ImagePickerClickListener(
    private val activity: ImagePickerActivity,
    private val mode: Int
) : View.OnClickListener {


    /**
     * with(activity) makes the activity the receiver, so its fields and Context methods resolve
     * inside every branch.
     */
    override fun onClick(v: View?) {
        with(activity) {

            when (mode) {


                0 -> {
                    requestMediaPermissions(this@with, 100)
                }
                1 -> {
                    qualitySpinner.performClick()
                }
                2 -> {
                    albumsSpinner.performClick()
                }
                3 -> {
                    // Return the paths of the selected images
                    val images = ArrayList<String>()
                    // Sorts the selections by order and reverses them, so the highest order comes
                    // first; e.g. orders 1, 2, 3 produce paths in the order 3, 2, 1.
                    for (image in mainViewModel.selectedItems.values.sortedBy { it.order }.asReversed()) {
                        images.add(image.path)
                    }
                    val intent = Intent()
                    intent.putExtra("images", images.toTypedArray())
                    // The spinner's selected item is compared with the first four entries of
                    // F.value; if none match, no quality extra is added.
                    val medium = F.value[0]
                    val high = F.value[1]
                    val best = F.value[2]
                    val original = F.value[3]
                    when (qualitySpinner.selectedItem) {
                        medium -> intent.putExtra("images_compress_quality", ImageQuality.MEDIUM)
                        high -> intent.putExtra("images_compress_quality", ImageQuality.HIGH)
                        best -> intent.putExtra("images_compress_quality", ImageQuality.BEST)
                        original -> intent.putExtra("images_compress_quality", ImageQuality.ORIG)
                    }
                    // The result always carries the images array, even when it is empty.
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                4 -> {
                    permissionContainer.performClick()
                }
                5 -> {
                    requestPermissions(
                        arrayOf(
                            "android.permission.READ_MEDIA_IMAGES",
                            "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
                        ), 100
                    )
                }
                else -> {
                    // The rationale flag is read for READ_MEDIA_IMAGES only, before the
                    // partial-access check.
                    val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        "android.permission.READ_MEDIA_IMAGES"
                    )
                    // 0 is PackageManager.PERMISSION_GRANTED. With partial access already granted,
                    // the code asks again when a rationale may be shown, and otherwise opens a
                    // dialog whose positive action goes to this app's settings page. Without
                    // partial access, it requests both permissions.
                    if (ContextCompat.checkSelfPermission(
                            this,
                            "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
                        ) == 0
                    ) {
                        if (shouldShowRationale) {
                            requestPermissions(
                                arrayOf(
                                    "android.permission.READ_MEDIA_IMAGES",
                                    "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
                                ), 100
                            )
                        } else {
                            showPermissionDialog(
                                this,
                                getString(2131952935),
                                SpannedString(getString(2131953678)),
                                getString(2131952427),
                                {
                                    startActivity(
                                        Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", packageName, null)
                                        )
                                    )
                                },
                                getString(2131952353),
                                {}
                            )
                        }
                    } else {
                        requestPermissions(
                            arrayOf(
                                "android.permission.READ_MEDIA_IMAGES",
                                "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
                            ), 100
                        )
                    }
                }
            }
        }


    }
}
