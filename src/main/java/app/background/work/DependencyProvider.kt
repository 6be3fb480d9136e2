/*
 * Acts as a zero-argument factory whose result depends on the integer kind. Each branch casts
 * receiver to one expected type and builds or fetches one object from it, such as a DAO, a
 * preference store, a system service, a view, an SMS client or a camera analyzer. The caller must
 * pair each kind with a receiver of the matching type, or the cast throws ClassCastException. Kind
 * 9 starts a video capture as a side effect and returns Unit.
 */
package app.background.work

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.Toast
import androidx.camera.core.ImageAnalysis
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.work.impl.utils.PreferenceUtils
import app.cache.loader.CommonContactsCacheLoader
import app.contact.card.ExternalShareViewModel
import app.dialogs.CallerIdPromoDialog
import app.dialogs.StandardBottomSheetDialog
import app.documents.FolderFragment
import app.feed.FeedAdapter
import app.identity.sync.LocationResolver
import app.listeners.PhoneVerificationCodeInputFragment2
import app.location.ui2.AddEditPinDialog
import app.common.PermissionUtils
import app.video.VideoGridFragment
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.bravatix.R
import com.bravatix.adapters.DocumentFolderListAdapter
import com.bravatix.home.FeedFetchWorker
import com.bravatix.home.LatestFeedFetchWorker
import com.bravatix.models.ContactsPickerOptions
import com.bravatix.models.IContact
import com.bravatix.qrcodefeature.QrCodeScanningActivity
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.bravatix.workers.UserInfoWorker
import com.eltavik.helperclasses.AccountDataStore
import java.util.Locale
import app.videocompression.ErrorLogger
import media.MediaUtils
import qrscanner.BarcodeAnalyzer
import qrscanner.QrScannerFragment

/**
 * kind selects the branch in invoke, and receiver is the object that branch reads its context
 * from. Any kind not listed, such as 3, 10 or 20, falls to the else branch and so needs a
 * QrCodeScanningActivity as receiver.
 */
class DependencyProvider(val receiver: Any, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> AppDatabaseV2.getOrCreateAppDatabase((receiver as UserInfoWorker).applicationContext).settingsDao
            1 -> AppPreferences.getInstance((receiver as CallerIdPromoDialog).requireContext())
            // The literal "input_method" is the value of Context.INPUT_METHOD_SERVICE, so the cast
            // to InputMethodManager matches what the service lookup returns.
            2 -> (receiver as StandardBottomSheetDialog).requireContext().getSystemService("input_method") as InputMethodManager
            4 -> {
                // The nullable cast is followed by !!, so a null receiver throws
                // NullPointerException here instead of failing the cast.
                val fragment = receiver as FolderFragment?
                val ll = LinearLayout(fragment!!.requireContext())
                ll.gravity = Gravity.CENTER
                ll.orientation = LinearLayout.VERTICAL
                ll.setBackgroundResource(R.drawable.folder_empty_bg)
                // The same 18dp value is converted twice so that top and bottom padding match,
                // while left and right padding stay zero.
                ll.setPadding(0, AppUtils.dpToPx(18, fragment.requireContext()), 0, AppUtils.dpToPx(18, fragment.requireContext()))
                // The returned layout has no children and no parent, so the caller must add it to
                // a view tree.
                ll
            }
            5 -> {
                val fragment = receiver as PhoneVerificationCodeInputFragment2?
                SmsRetriever.getClient(fragment!!.requireContext())
            }
            6 -> AccountDataStore.getInstance((receiver as FeedFetchWorker).applicationContext)
            7 -> AppDatabaseV2.getOrCreateAppDatabase((receiver as FeedAdapter).activity).topicDao
            8 -> AccountDataStore.getInstance((receiver as LatestFeedFetchWorker).applicationContext)
            9 -> {
                val fragment = receiver as VideoGridFragment?
                if (ContextCompat.checkSelfPermission(fragment!!.requireContext(), Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    try {
                        val videoFile = MediaUtils.createVideoFile(fragment.requireContext())
                        // The absolute path is stored on the fragment before the capture app is
                        // launched.
                        fragment.pendingVideoPath = videoFile.absolutePath

                        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                        // FileProvider resolves the authority built from packageName plus
                        // ".fileprovider", so it must match a provider declared for this package,
                        // or getUriForFile throws and the catch below logs it.
                        val uri = FileProvider.getUriForFile(
                            fragment.requireContext(),
                            fragment.requireContext().packageName + ".fileprovider",
                            videoFile
                        )

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        // Grants read access on the content URI to the app that handles the
                        // intent.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                        // The chooser result comes back to the fragment with request code 400.
                        fragment.startActivityForResult(
                            Intent.createChooser(intent, ""),
                            400)
                    } catch (e: Exception) {
                        // A failure in file creation, URI building or launch is only logged, and
                        // the branch still returns Unit.
                        ErrorLogger.log("Video recorder: Exception: $e")
                    }
                } else {
                    Toast.makeText(
                        fragment.requireContext(),
                        "Please allow camera permission",
                        Toast.LENGTH_SHORT
                    ).show()
                    // Request code 1 is passed with the permission request, and no video is
                    // started on this call.
                    PermissionUtils.requestMediaPermissions(fragment.requireActivity(), 1)
                }
                Unit
            }
            // Returns 2dp converted to pixels using the dialog's context.
            11 -> AppUtils.dpToPx(2, (receiver as AddEditPinDialog?)!!.requireContext())
            // The geocoder uses the device's current default locale, fixed when this branch runs.
            12 -> Geocoder((receiver as LocationResolver?)!!.context, Locale.getDefault())
            16 -> (receiver as PreferenceUtils?)!!.lastCancelAllTimeMillis
            18 -> CommonContactsCacheLoader((receiver as IContact?)!!, 0)
            19 -> AppUtils.dpToPx(6, (receiver as DocumentFolderListAdapter?)!!.context)
            // Configures a picker that allows at most one contact and takes its toolbar title from
            // a string resource.
            22 -> ContactsPickerOptions.Builder()
                .showNonIntouchUsers(true)
                .showSpacesResults(true)
                .setFeedAsRecent(false)
                .setRecentVisible(true)
                .setShowMySpacePlank(true)
                .showLocalContacts(true)
                .showIntouchUserContacts(true)
                .showNetworkSearchContacts(false)
                .setMaxContactsToBeSelected(1)
                .setToolbarTitle((receiver as ExternalShareViewModel?)!!.resources.getString(R.string.fwd_to))
                .build()
            23 -> {
                // The analyzer runs BarcodeAnalyzer on the fragment's cameraExecutor, so that
                // executor must exist before this kind is invoked.
                val imageAnalysis = ImageAnalysis.Builder()
                    .build()
                val fragment = receiver as QrScannerFragment?
                imageAnalysis.setAnalyzer(
                    fragment!!.cameraExecutor,
                    BarcodeAnalyzer(
                        fragment
                    ))
                imageAnalysis
            }
            else -> (receiver as QrCodeScanningActivity).findViewById<View>(R.id.include4)
        }
    }
}
