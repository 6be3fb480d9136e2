/*
 * Shows a promo for one of two call features, chosen by a serialized argument, and walks the user
 * through the permissions that feature needs. Tapping enable checks READ_PHONE_STATE and then
 * calls enableOverlayFeature. That method sends the user to the draw-over-other-apps settings if
 * needed, requests ANSWER_PHONE_CALLS on Android O and later, and otherwise writes the caller ID
 * and call-saving preferences directly. Each result launcher calls back into enableOverlayFeature
 * or requestAnswerCallsPermission when its step succeeds, so the chain repeats until every check
 * passes or finish closes the dialog.
 */
package app.dialogs

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import com.bravatix.R
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.DialogCallback2

/**
 * Promo dialog for the caller ID and call history features.
 */
class CallerIdPromoDialog : BaseDialogFragment {

    /**
     * Stays null when the framework recreates the fragment through the no-argument constructor, so
     * callbacks are then skipped silently.
     */
    private var listener: DismissListener? = null

    /**
     * Fragments need a public no-argument constructor for the framework to recreate them after a
     * configuration change or process restore.
     */
    constructor()

    constructor(listener: DismissListener?) {
        this.listener = listener
    }

    private var ivLogo: ImageView? = null
    private var tvFeatureTitle: TextView? = null
    private var tvFeatureDesc1: TextView? = null
    private var ivFeatureDesc1: ImageView? = null
    private var tvFeatureDesc2: TextView? = null
    private var featureDesc2Icon: ImageView? = null
    private var tvFeatureDesc3: TextView? = null
    private var ivFeatureDesc3: ImageView? = null
    private var btnLater: Button? = null
    private var btnEnableNow: Button? = null
    /**
     * Set in onCreate, which runs before onCreateView and onViewCreated read it.
     */
    private lateinit var featureType: CallFeatureType



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument falls back to CALLER_ID. A serialized value of any other type fails
        // the cast with a ClassCastException.
        featureType = (arguments?.getSerializable("key_feature_type") ?: CallFeatureType.CALLER_ID) as CallFeatureType
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Every type other than CALLER_ID gets the call-screen layout.
        val layoutId = if (featureType == CallFeatureType.CALLER_ID) R.layout.dialog_feature_promo_caller_id else R.layout.dialog_feature_promo_call_screen
        return inflater.inflate(layoutId, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismissed()
    }

    /**
     * Handles only request code 199. A grant in the first result slot continues into
     * enableOverlayFeature, and anything else closes the dialog without enabling. Other codes are
     * ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
             199 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    enableOverlayFeature()
                else finish(false)
             }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ivLogo = view.findViewById(R.id.iv_feature_promo)
        tvFeatureTitle = view.findViewById(R.id.tv_feature_title)

        tvFeatureDesc1 = view.findViewById(R.id.tv_feature_desc1)
        tvFeatureDesc2 = view.findViewById(R.id.tv_feature_desc2)
        tvFeatureDesc3 = view.findViewById(R.id.tv_feature_desc3)

        ivFeatureDesc1 = view.findViewById(R.id.iv_feature_desc1)
        // The second icon is nullable and is later set with a safe call, so a layout without this
        // view still works. Any exception from the lookup also leaves it null.
        featureDesc2Icon = try {
            view.findViewById(R.id.iv_feature_desc2) // may be absent from the layout
        } catch (e: Exception) { null }

        ivFeatureDesc3 = view.findViewById(R.id.iv_feature_desc3)

        btnLater = view.findViewById(R.id.btn_dialog_negative_button)
        btnEnableNow = view.findViewById(R.id.btn_dialog_positive_button)

        // Set content
        tvFeatureTitle!!.text = Html.fromHtml(
            if (featureType == CallFeatureType.CALLER_ID)
                "Enjoy <b>powerful</b> Caller ID"
            else "Enjoy <b>powerful</b> call history!"
        )

        ivLogo!!.setImageResource(if (featureType == CallFeatureType.CALLER_ID) R.drawable.img_bulb else R.mipmap.ic_launcher)

        tvFeatureDesc1!!.text = if (featureType == CallFeatureType.CALLER_ID) "Identify unknown callers!\nKnow Aunt Maggy is calling even if you don't have her number saved!" else "See names of callers even if the number is not saved on your phone!"
        tvFeatureDesc2!!.text = if (featureType == CallFeatureType.CALLER_ID) "See common friends between you & the caller" else "Easily review & take action on missed calls.\nNever miss a lead"
        tvFeatureDesc3!!.text = if (featureType == CallFeatureType.CALLER_ID) "Block unwanted SPAM calls" else "Quickly message, call back or add reminder to follow up after a call!"

        ivFeatureDesc1!!.setImageResource(if (featureType == CallFeatureType.CALLER_ID) R.drawable.ic_po_people else R.drawable.ic_po_contacts)
        featureDesc2Icon?.setImageResource(if (featureType == CallFeatureType.CALLER_ID) R.drawable.ic_po_block else R.drawable.ic_po_call)
        ivFeatureDesc3!!.setImageResource(if (featureType == CallFeatureType.CALLER_ID) R.drawable.ic_po_whatsapp else R.drawable.ic_po_message)

        // Closes with enable = false, so only onDismissed reaches the listener.
        btnLater!!.setOnClickListener { finish(false) }
        // The caller ID follows the call's states (the phone-state broadcast): that permission first.
        btnEnableNow!!.setOnClickListener {
            // When the permission is already held, the request is skipped and the flow goes
            // straight to the overlay step.
            if (AppUtils2.hasPhoneStatePermission(requireContext())) enableOverlayFeature()
            else phoneStatePermissionLauncher.launch(Manifest.permission.READ_PHONE_STATE)
        }
    }

    /**
     * Lazy, so requireContext is first called when a result or click needs prefs, by which time
     * the fragment is attached.
     */
    private val prefs by lazy { AppPreferences.getInstance(requireContext()) }

    // Result of the overlay settings screen opened from enableOverlayFeature()
    private val overlaySettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) {
        // Returning from settings without granting does nothing, so the dialog stays open and
        // enable can be tapped again.
        if (Settings.canDrawOverlays(requireActivity())) enableOverlayFeature()
    }

    /**
     * Launchers are registered as property initializers because registration must happen before
     * the fragment is created.
     */
    private val phoneStatePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) enableOverlayFeature() else finish(false)
    }

    /**
     * Every requested permission must be granted to finish with enable = true. An empty result map
     * also passes all(). On any denial a toast is shown and the dialog stays open.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()) { isGranted ->
        if (isGranted.all { it.value }) {
            finish(true)
        } else {
            Toast.makeText(requireContext(), R.string.toast_permissions_required, Toast.LENGTH_SHORT).show()
        }
    }

    // Result of the overlay settings screen opened from requestAnswerCallsPermission()
    private val answerCallsOverlaySettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) {
        // Only continues to the ANSWER_PHONE_CALLS request once the overlay is actually allowed.
        if (Settings.canDrawOverlays(requireActivity())) requestAnswerCallsPermission()
    }

    private val appSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) {
        // Runs regardless of the result code, so every check in enableOverlayFeature is repeated
        // after the user returns.
        enableOverlayFeature()
    }

    private val answerCallsAppSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) {
        requestAnswerCallsPermission()
    }

    /**
     * Finishes with the grant result and writes no preferences, unlike answerPhoneCallsLauncher.
     */
    private val answerCallsPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()) { isGranted ->
        finish(isGranted)
    }

    private val answerPhoneCallsLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            // Caller ID and saving of both incoming and outgoing calls are switched on together,
            // and only on a grant.
            prefs!!.setShowCallerId(true)
            prefs!!.setSaveIncomingCalls(true)
            prefs!!.setSaveOutgoingCalls(true)
            finish(true)
        } else finish(false)
    }

    /**
     * A grant moves on to the overlay and answer-calls steps, while a denial ends the flow
     * disabled.
     */
    private val callLogPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) requestAnswerCallsPermission() else finish(false)
    }

    private fun enableOverlayFeature() {
        if( !Settings.canDrawOverlays(requireActivity()) ) {
            AppUtils2.showStoragePermissionDialog(requireContext(), object : DialogCallback2 {
                override fun onPositive() {
                    // intent to navigate in settings
                    overlaySettingsLauncher.launch(
                        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + requireContext().packageName))
                    )
                }

                // Declining leaves the promo open with nothing enabled.
                override fun onNegative() {}
            })
        } else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            // ANSWER_PHONE_CALLS was added in API 26, so only those versions request it, and the
            // preferences are written in the launcher's callback.
            answerPhoneCallsLauncher.launch(Manifest.permission.ANSWER_PHONE_CALLS)
        } else {
            // Below O no further permission is needed once the overlay is allowed, so the
            // preferences are written here.
            prefs!!.setShowCallerId(true)
            // save all calls by default when enabling caller-id
            prefs!!.setSaveIncomingCalls(true)
            prefs!!.setSaveOutgoingCalls(true)
            finish(true)
        }
    }

    /**
     * Checks the overlay permission first, then requests ANSWER_PHONE_CALLS, whose result ends the
     * dialog through answerCallsPermissionLauncher.
     */
    private fun requestAnswerCallsPermission() {
        if (Settings.canDrawOverlays(requireActivity())) {
            answerCallsPermissionLauncher.launch(Manifest.permission.ANSWER_PHONE_CALLS)
        } else {
            AppUtils2.showStoragePermissionDialog(requireContext(), object : DialogCallback2 {
                override fun onPositive() {
                    answerCallsOverlaySettingsLauncher.launch(
                        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + requireContext().packageName))
                    )
                }

                override fun onNegative() {}
            })
        }
    }

    /**
     * With enable = true the listener first gets onCancel, then dismiss triggers onDismiss and
     * onDismissed. A decline produces only onDismissed.
     */
    fun finish(enable: Boolean) {
        if (enable) listener?.onCancel()
        dismiss()
    }


}
