/*
 * Shows one location, passed in as JSON, in a bottom sheet. The sheet holds a header with an
 * avatar or icon, a display name, the note, the live time status, speed, accuracy and altitude
 * rows, an optional address, a developer debug line, and one row for each installed app that can
 * open the coordinates. onViewCreated reads the arguments, takes the LocationViewModel2 shared
 * with the parent fragment, and binds every section in order. Delete, edit and move pin actions
 * and the dismiss event go out through that shared model, and its sdkServiceIsRunning flow enables
 * or disables the stop-sharing control. The RxEventBus subscription made in onViewCreated is
 * disposed in onDestroyView, and updateMapShareIntents rewrites the stored app rows' geo URIs from
 * the current coordinates.
 */
package app.location.ui2

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateUtils
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bravatix.R
import com.bravatix.location.models.ShareIntent
import com.bravatix.models.ILocationResponse
import com.bravatix.models.LocationUi
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ContactUtils
import com.bravatix.utils.GsonProvider
import com.bravatix.views.BaseBravaTixAvatarImageView
import com.eltavik.helperclasses.AccountDataStore
import app.chat.observers.ChatRoomState
import app.jalvirix.ContactNavigator
import app.location.LocationFragment
import com.bravatix.utils.AppUtils2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.chat.observers.RxEventBus
import app.dialogs.StandardBottomSheetDialog
import app.location.EmitDeletePinJob
import app.location.EmitFixedEventJob
import app.location.EmitEditPinJob
import app.location.OnMovePin
import app.location.LocationMarkers
import app.location.LocationViewModel2
import app.identity.sync.LocationResolver
import app.location.LocationViewModelFactory
import app.location.LocationViewModel
import io.reactivex.rxjava3.disposables.Disposable
import java.util.ArrayList
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Must be shown as a child of a fragment: onViewCreated reads the view model from parentFragment
 * with !!, and the stop-sharing click casts that parent to LocationFragment.
 */
class LocationBottomSheet : StandardBottomSheetDialog(4) {

    val logTag3 = "LocationBottomSheetLogs"
    /**
     * Decoded from the ARGS_LOCATION_DAO argument in onViewCreated; every binding method reads it,
     * so none of them may run before that step.
     */
    lateinit var location: ILocationResponse
    private var showAddress: Boolean = false
    /**
     * Set in onViewCreated to true when at least one of speed, accuracy or altitude is present;
     * bindLocationMetrics uses it to show or hide the metrics container.
     */
    private var showExtraData = false
    /**
     * True when extra data exists, or for a live location that carries time_ms; it controls the
     * whole status row.
     */
    private var showLocationTime = false
    /**
     * Read from KEY_CAN_WRITE; only together with a non-live location does it reveal delete, edit
     * and move.
     */
    private var canWrite = false
    /**
     * Scoped to the parent fragment, so the host screen holds the same instance; pin actions and
     * the dismiss event are emitted into it.
     */
    lateinit var sharedViewModel: LocationViewModel2
    /**
     * Stays null until the dialog's show listener runs and finds the sheet container view.
     */
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    private lateinit var header: View
    private lateinit var profileAvatar: BaseBravaTixAvatarImageView
    private lateinit var ivIcon: ImageView
    private lateinit var locSpeedImageView: ImageView
    private lateinit var locAccuracyImageView: ImageView
    private lateinit var locAltitudeImageView: ImageView
    lateinit var tvParticipantName: TextView
    private lateinit var tvIntroDisplay: TextView
    lateinit var extraContainer: View
    lateinit var extraImageView: ImageView
    private lateinit var locSpeed: View
    private lateinit var locAcc: View
    private lateinit var locAlt: View
    private lateinit var locSpeedTextView: TextView
    private lateinit var locAccuracyTextView: TextView
    private lateinit var locAltitudeTextView: TextView
    private lateinit var extraView: View
    private lateinit var cardContainer: CardView
    private lateinit var debugInfo: View
    private lateinit var tvDebugInfo: TextView
    private lateinit var parentContainer: LinearLayout
    private lateinit var extraDataContainer: View
    private lateinit var shareDividerView: View
    private lateinit var locationStatusContainer: View
    private lateinit var deleteContainer: View
    private lateinit var editContainer: View
    private lateinit var moveContainer: View
    private lateinit var tvLocationName: TextView
    private lateinit var dividerLocationName: View
    lateinit var scrollContainer: ScrollView

    private lateinit var liveIndicatorImageView: ImageView
    private lateinit var locationTimeTextView: TextView

    /**
     * App rows added to parentContainer, kept so updateMapShareIntents can re-point their intents;
     * each row carries its ShareIntent in its tag.
     */
    private val shareViews = ArrayList<View>()
    /**
     * Assigned in onViewCreated and disposed in onDestroyView, so the subscription lives exactly
     * as long as the view.
     */
    private lateinit var disposable: Disposable

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // When the dialog is shown, looks up the Material design_bottom_sheet container and wraps
        // it in its behavior; if the dialog is not a BottomSheetDialog or the view is missing,
        // bottomSheetBehavior stays null.
        dialog?.setOnShowListener { dialogInterface ->
            // Keep a reference to the behavior of the shown sheet.
            val bottomSheet = (dialogInterface as? BottomSheetDialog)
                ?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                bottomSheetBehavior = BottomSheetBehavior.from(it)
            }
        }
        return inflater.inflate(R.layout.action_sheet_location, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears any keep-screen-on request from the scroll view before the view goes away, then
        // ends the bus subscription.
        scrollContainer.keepScreenOn = false
        disposable.dispose()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Launched in the view model's scope rather than the sheet's, so the fixed-event job still
        // runs after the sheet is torn down.
        sharedViewModel.viewModelScope.launch {
            EmitFixedEventJob(sharedViewModel).run()
        }
    }


    // Prevent the background from dimming while the sheet is visible.
    override fun onStart() {
        super.onStart()
        // Any failure while clearing the flag is only printed; the sheet still starts.
        try {
            val window: Window? = dialog?.window
            window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Binds the sheet in one pass, and the order matters: arguments and flags come first because
     * the header, note, metrics and address sections read them, and the note is bound after the
     * intro so a note overwrites the intro text.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //region Initialize shared view model
        sharedViewModel = ViewModelProvider(
            parentFragment!!
        ).get(LocationViewModel2::class.java)
        //endregion

        //region Get location dao object from arguments
        val locationDaoJson = arguments?.getString(ARGS_LOCATION_DAO, null)
        // Every later section reads this decoded object.
        location = GsonProvider.getGson().fromJson(locationDaoJson, ILocationResponse::class.java)
        // When arguments are missing, both permission flags fall back to false.
        canWrite = arguments?.getBoolean(KEY_CAN_WRITE, false) ?: false
        showAddress = arguments?.getBoolean(KEY_SHOW_ADDRESS, false) ?: false
        // Example: speed null, acc 12.5, alt null gives true, which in turn makes showLocationTime
        // true even for a non-live location.
        showExtraData = location.speed != null || location.acc != null || location.alt != null
        // A live location without any metrics shows the status row only when time_ms is set.
        showLocationTime = showExtraData || (location.isLiveLocation && location.time_ms != null)

        
        AppLogger.d(
            logTag3,
            "DEBUG location.speed = ${location.speed}\n" +
            "DEBUG location.accuracy = ${location.acc}\n" +
            "DEBUG location.altitude = ${location.alt}\n" +
            "DEBUG location.time_ms = ${location.time_ms}\n"
        )
        //endregion

        //region Map various views
        profileAvatar = view.findViewById(R.id.profile_avatar)
        ivIcon = view.findViewById(R.id.icon)
        header = view.findViewById(R.id.header_view)
        tvParticipantName = view.findViewById(R.id.participant_name)
        tvIntroDisplay = view.findViewById(R.id.intro)
        cardContainer = view.findViewById(R.id.card_container)
        extraContainer = view.findViewById(R.id.extra_container)
        extraImageView = view.findViewById(R.id.iv_extra_icon)
        locSpeed = view.findViewById(R.id.speed_row)
        locAcc = view.findViewById(R.id.accuracy_row)
        locAlt = view.findViewById(R.id.altitude_row)
        debugInfo = view.findViewById(R.id.footerContainer)
        tvDebugInfo = view.findViewById(R.id.tv_debug_info)
        parentContainer = view.findViewById(R.id.parent_container)
        extraDataContainer = view.findViewById(R.id.extra_data_container)
        shareDividerView = view.findViewById(R.id.share_divider)
        locationStatusContainer = view.findViewById(R.id.locationStatusContainer)
        deleteContainer = view.findViewById(R.id.delete_container)
        editContainer = view.findViewById(R.id.edit_container)
        moveContainer = view.findViewById(R.id.move_container)
        tvLocationName = view.findViewById(R.id.tv_location)
        dividerLocationName = view.findViewById(R.id.divider_location)
        extraView = view.findViewById(R.id.extra_view)
        scrollContainer = view.findViewById(R.id.scroll_container)

        // Starts with the live-off icon; handleSdkServiceState later changes only the enabled
        // state, not the image.
        extraImageView.setImageResource(R.drawable.dome_live_off_32px)

        // Any ChatRoomState event on the bus turns off keep-screen-on for the sheet's scroll view.
        disposable = RxEventBus.eventsOfType(ChatRoomState::class.java)
            .subscribe { scrollContainer.keepScreenOn = false }



        // The three metric rows share one layout, so icon and text are looked up inside each row
        // view rather than across the whole sheet.
        locSpeedImageView = locSpeed.findViewById(R.id.icon_view)
        locAccuracyImageView = locAcc.findViewById(R.id.icon_view)
        locAltitudeImageView = locAlt.findViewById(R.id.icon_view)
        locSpeedTextView = locSpeed.findViewById(R.id.tv_main_text)
        locAccuracyTextView = locAcc.findViewById(R.id.tv_main_text)
        locAltitudeTextView = locAlt.findViewById(R.id.tv_main_text)

        locSpeedImageView.setImageResource(R.drawable.speed_icon)
        locAccuracyImageView.setImageResource(R.drawable.parent_circle_event_theme_alarm_icon)
        locAltitudeImageView.setImageResource(R.drawable.altitude_icon)


        liveIndicatorImageView = view.findViewById(R.id.iv_live_indicator)
        locationTimeTextView = view.findViewById(R.id.tv_time)
        
        // Picks the light or dark live-indicator drawable from the current theme; Glide then loads
        // it into the indicator with full disk caching.
        val requestByte = if (AppUtils.isDarkMode(requireContext())) {
            R.drawable.parent_live_dark_image
        } else {
            R.drawable.parent_live_image
        }

        Glide.with(requireContext())
            .asDrawable().load(requestByte)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(liveIndicatorImageView)


        //endregion

        //region Header info
        if (location.isEntityAUser && location.iContact != null) {
            // Contact locations show the avatar and open the profile on tap; any other entity
            // falls back to the location icon with the header click removed.
            profileAvatar.visibility = VISIBLE
            ivIcon.visibility = GONE
            profileAvatar.setIContact(location.iContact)

            header.isClickable = true
            header.setOnClickListener(this::displayProfile)
        } else {
            showIconFallback(this)
        }

        // When LocationMarkers returns no name, a PIN-type location uses the pinned-location title
        // and any other type uses the current-location title.
        val displayName = LocationMarkers.getLocationDisplayName(location, location.iContact) ?: getString(if (location.ui?.type == LocationUi.Companion.Type.PIN.type) R.string.title_pinned_location_with_value else R.string.title_current_location_with_value2)

        tvParticipantName.text = displayName

        // The intro appears only with non-empty text; otherwise it keeps its layout visibility.
        // showLocationNote may replace it just after.
        AppUtils.getIntroText(location.iContact)?.let { desc ->
            if (AppUtils.isNotNullOrEmpty(desc)) {
                tvIntroDisplay.visibility = VISIBLE
                tvIntroDisplay.text = desc
            }
        }


        
        
        showLocationNote()
        //endregion


        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and restarts on return;
            // collectLatest abandons handling of an older state when a newer one arrives.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                sharedViewModel.sdkServiceIsRunning.collectLatest { running ->
                    handleSdkServiceState(running)
                }
            }
        }

        //region Extra container
        if (location.isLiveLocation) {
            // The stop-sharing control is shown only for live locations.
            extraContainer.visibility = VISIBLE
        } else {
            extraContainer.visibility = GONE
        }


        // Requires the parent fragment to be a LocationFragment; the host's contact may be null,
        // in which case a null id is passed.
        extraContainer.setOnClickListener {
            // Stops this device's live sharing through the hosting map screen.
            val host = parentFragment as LocationFragment
            LocationFragment.stopSharingLocation(host, host.contact?.user_iuid)
        }
        //endregion

        //region Callbacks for delete, edit and move
        if (canWrite && !location.isLiveLocation) {
            // Live locations get none of these controls, even with write access.
            deleteContainer.visibility = VISIBLE
            deleteContainer.setOnClickListener {
                // The job runs in the sheet's lifecycle scope, so it is cancelled if the sheet is
                // destroyed before it finishes.
                lifecycleScope.launch { EmitDeletePinJob(sharedViewModel, location).run() }
            }

            editContainer.visibility = VISIBLE
            editContainer.setOnClickListener {
                lifecycleScope.launch {
                    // Passes the header's display name, or an empty string when there is none, as
                    // the pin's current name.
                    EmitEditPinJob(
                        sharedViewModel,
                        location,
                        LocationMarkers.getLocationDisplayName(location, location.iContact) ?: ""
                    ).run()
                }
            }

            moveContainer.visibility = VISIBLE
            moveContainer.setOnClickListener {
                // Move emits OnMovePin into the shared state flow instead of running a job; emit
                // suspends until the flow accepts the value.
                lifecycleScope.launch { sharedViewModel.stateFlow.emit(OnMovePin(location)) }
            }


        }
        //endregion

        // Bind extra data and then add common debug info if it should be visible.
        bindLocationMetrics()
        showDebugInfo()

        //region Setup intent views
        // Add a view for each app that can open the location.
        if (location.lat != null && location.lon != null) {
            // Without both coordinates, no app rows are added and only a log line is written.
            try {
                //Place marker at the searched location
                val coordinates = "${location.lat},${location.lon}"
                // Zoom level 15.
                val queryTextPrefixGoogleMaps = "geo:0,0?q="
                // Example: lat 48.85 and lon 2.35 give geo:0,0?q=48.85,2.35&z=15.
                val geoSearchStringGoogleMaps = "$queryTextPrefixGoogleMaps$coordinates&z=15"

                val mapIntent = Intent(Intent.ACTION_VIEW)
                val gmIntents = ArrayList<ResolveInfo>()
                val shareAbleIntentsInfoList: MutableList<ShareIntent> = ArrayList()
                mapIntent.data = Uri.parse(geoSearchStringGoogleMaps)
                // Lists every activity that handles ACTION_VIEW for this geo URI; flags 0 do not
                // limit results to the default category.
                gmIntents.addAll(requireContext().packageManager.queryIntentActivities(mapIntent, 0))
                for (resolveInfo in gmIntents) {
                    // Each intent is pinned to one package, so tapping a row opens that app
                    // directly instead of a chooser.
                    val intentShare = Intent(Intent.ACTION_VIEW)
                    intentShare.setPackage(resolveInfo.activityInfo.packageName)
                    intentShare.data = Uri.parse(geoSearchStringGoogleMaps)
                    val iContact = this.location.iContact
                    // The extra text prefers the contact's display name and falls back to the
                    // entity label; it can still end up null.
                    var displayName = iContact?.nameForDisplay
                    if(iContact == null || displayName == null){
                        val entity = this.location.entity
                        displayName = entity?.label
                    }
                    intentShare.putExtra(Intent.EXTRA_TEXT, displayName)

                    val appLabel = resolveInfo.loadLabel(requireContext().packageManager).toString()
                    val appIcon = resolveInfo.loadIcon(requireContext().packageManager)
                    val packageName = resolveInfo.activityInfo.packageName.toString()
                    shareAbleIntentsInfoList.add(
                        ShareIntent(intentShare, appLabel, appIcon, packageName, null)
                    )
                }

                for(shareIntent in shareAbleIntentsInfoList){
                    // Rows are inflated against parentContainer to get layout params, then
                    // attached by hand after its existing children.
                    val itemView = LayoutInflater.from(requireContext()).inflate(R.layout.item_location_intent, parentContainer, false)
                    val iconView = itemView.findViewById<ImageView>(R.id.iconView)
                    val labelView = itemView.findViewById<TextView>(R.id.tv_label)

                    labelView.text = shareIntent.appName
                    iconView.setImageDrawable(shareIntent.appIconImageDrawable)

                    // The tag carries the ShareIntent so updateMapShareIntents can find it and
                    // change it later.
                    itemView.tag = shareIntent

                    itemView.setOnClickListener {
                        shareIntent.intent?.let { intent -> startActivity(intent) }
                    }

                    shareViews.add(itemView)
                    parentContainer.addView(itemView)
                }

            } catch (e: Exception) {
                // Any exception ends the loop; rows already added stay in place, and the error is
                // only logged.
                AppLogger.d(logTag3, "Error initiating geo search intent: ${e.toString()}")
            }
            //endregion
        } else {
            AppLogger.log("Location lat or lon is null")
        }



        //region Address - separate feature
        val context = requireContext()
        val repository = LocationResolver(context)
        val factory = LocationViewModelFactory(repository)
        val locationViewModel = ViewModelProvider(this, factory).get(LocationViewModel::class.java)

        // The address shows only when the caller allowed it and fullAdressToShow is non-empty;
        // otherwise both the text and its divider are hidden.
        if (showAddress && location.address != null && AppUtils.isNotNullOrEmpty(location.address?.fullAdressToShow)){
            tvLocationName.visibility = VISIBLE
            dividerLocationName.visibility = VISIBLE
            tvLocationName.text = location.address?.fullAdressToShow

        }else{
            tvLocationName.visibility = GONE
            dividerLocationName.visibility = GONE
        }

        //endregion
    }

    /**
     * Works on the sheet passed in. It hides the avatar, shows the drawable LocationMarkers builds
     * for the location, and removes the header's click listener so a tap does nothing.
     */
    private fun showIconFallback(sheet: LocationBottomSheet) {
        sheet.profileAvatar.visibility = GONE
        sheet.ivIcon.visibility = VISIBLE
        val context = sheet.requireContext()

        sheet.ivIcon.setImageDrawable(
            app.location.LocationMarkers.getLocationIconDrawable(
                context,
                sheet.location,
                false
            )
        )
        sheet.header.setOnClickListener(null)
    }

    /**
     * A non-empty note replaces the intro text, rendered as Markdown with no line limit; a missing
     * or empty note leaves the intro as it was.
     */
    fun showLocationNote() {
        val ui = location.ui
        if (AppUtils.isNotNullOrEmpty(ui?.note)) {
            tvIntroDisplay.visibility = VISIBLE
            tvIntroDisplay.maxLines = Int.MAX_VALUE
            val context = requireContext()


            // Code blocks get the light transparent background; links open through the app.
            AppUtils2.buildImageLoader(context, ContextCompat.getColor(context, R.color.transparent_12), false)
                .setMarkdown(tvIntroDisplay, location.ui?.note!!)
        }
    }

    /**
     * Only the enabled state of the stop-sharing container and its icon follows the running flag;
     * their visibility comes from isLiveLocation in onViewCreated.
     */
    private fun handleSdkServiceState(isRunning: Boolean) {
        if (isRunning) {
            extraContainer.isEnabled = true
            extraImageView.isEnabled = true
        }
        else {
            extraContainer.isEnabled = false
            extraImageView.isEnabled = false
        }
    }

    /**
     * Attached to the header only for contact locations; with no attached activity, the navigation
     * step is skipped.
     */
    private fun displayProfile(view: View) {
        val compatOptions: ActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
            requireActivity(),
            this.profileAvatar,
            requireContext().getString(R.string.transition_profile_name)
        )
        // Nothing opens when there is no contact.
        location.iContact?.let {
            activity?.let { activity -> ContactNavigator.openContactSimple(activity, it, false) }
        }
    }


    /**
     * Rebuilds the geo URI from the current lat and lon and writes it into each stored row's
     * intent, keeping that row's package and extra text. Rows whose tag is not a ShareIntent or
     * whose intent is null are skipped, and no rows are added, so a list built without coordinates
     * stays empty.
     */
    fun updateMapShareIntents() {
        //Place marker at the searched location
        val coordinates = "${location.lat},${location.lon}"
        // Zoom level 15.
        val queryTextPrefixGoogleMaps = "geo:0,0?q="
        val textToDisplayOnMap = "$queryTextPrefixGoogleMaps$coordinates&z=15"

        for (itemView in shareViews) {
            val shareIntent = itemView.tag as? ShareIntent
            shareIntent?.let { iShare ->
                val iIntent = iShare.intent
                iIntent?.let {
                    // The intent is changed in place; setting the tag and listener again keeps
                    // each click reading the updated intent.
                    it.data = Uri.parse(textToDisplayOnMap)
                    iShare.intent = it
                    itemView.tag = iShare

                    itemView.setOnClickListener {
                        iShare.intent?.let { intent -> startActivity(intent) }
                    }
                }
            }
        }
    }

    /**
     * Depends on showExtraData and showLocationTime from onViewCreated, so it must run after them;
     * it fills the status row and the three metric rows.
     */
    fun bindLocationMetrics() {
        AppLogger.d(logTag3, "DEBUG location.speed = ${location.speed}, location.type = ${location.ui?.type}")

        locationStatusContainer.visibility =
            if (showLocationTime) VISIBLE else GONE

        if (showExtraData) {
            extraDataContainer.visibility = VISIBLE
        } else {
            extraDataContainer.visibility = GONE
        }

        //region Location status text

        if (location.isLiveLocation && location.time_ms != null) {
            // Minutes since time_ms pick the label: 1 or less shows NOW in red with the live
            // indicator, 2 to 59 a minutes string (45 minutes ago formats 45), and 60 or more an
            // absolute time.
            val sixty = AppUtils.getMinutesSince(location.time_ms)!!
            when {
                sixty <= 1L -> {
                    locationTimeTextView.text = getString(R.string.now).uppercase()
                    locationTimeTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.red))
                    liveIndicatorImageView.visibility = View.VISIBLE
                }
                sixty < 60L -> {
                    locationTimeTextView.text = getString(R.string.positive_minute_arena2, sixty)
                    locationTimeTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.lite_black))
                    liveIndicatorImageView.visibility = View.GONE
                }
                else -> {
                    location.time_ms?.let {
                        val resources = resources
                        var ts = it.toLong()

                        // Larger values are taken as microseconds and converted to milliseconds.
                        if (ts > 12345678901234L) {
                            ts /= 1000L
                        }
                        val date = java.util.Date(ts)
                        // Today and yesterday use h:mma, such as 3:07PM; earlier this year uses d
                        // MMM, such as 4 Mar; older dates add the year.
                        var time = if (DateUtils.isToday(ts)) {
                            resources.getString(
                                R.string.today,
                                java.text.SimpleDateFormat("h:mma", java.util.Locale.getDefault()).format(date)
                            )
                        }else if(AppUtils.isYesterday(ts)){
                            resources.getString(
                                R.string.yesterday,
                                java.text.SimpleDateFormat("h:mma", java.util.Locale.getDefault()).format(date)
                            )
                        }else if(AppUtils.isThisYear(ts)){
                            resources.getString(
                                R.string.in_past_year,
                                java.text.SimpleDateFormat("d MMM", java.util.Locale.getDefault()).format(date)
                            )
                        }else{
                            resources.getString(
                                R.string.in_past_year,
                                java.text.SimpleDateFormat("d MMM yyyy", java.util.Locale.getDefault()).format(date)
                            )
                        }
                        locationTimeTextView.text = time
                    }

                    locationTimeTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.lite_black))
                    liveIndicatorImageView.visibility = View.GONE
                }
            }
        }else{
            // Non-live or untimed locations hide the time text and the indicator; the surrounding
            // row still follows showLocationTime.
            locationTimeTextView.text = null
            locationTimeTextView.visibility = View.GONE
            liveIndicatorImageView.visibility = View.GONE
        }

        //endregion



        if (location.speed != null) {
            // Speed arrives in m/s, so 10 m/s becomes 36 km/h in metric or 22.3694 mph in imperial
            // before rounding.
            val unit = ContactUtils.getUnitSystem(requireContext())

            // m/s
            var speedInNativeUnit = location.speed!!.toDouble() * if(unit == "imperial") 2.23694 else 3.6

            val speedDisp = AppUtils.roundOff(speedInNativeUnit)

            val unitDisp = if(ContactUtils.getUnitSystem(requireContext()) == "imperial") requireContext().getString(R.string.miles_per_hour) else requireContext().getString(R.string.kms_per_hour)

            locSpeedTextView.text = formatValueWithUnit(speedDisp.toString(), unitDisp)

        }else{
            // A missing value shows three hyphens instead of a number.
            locSpeedTextView.text = "---"
        }


        val unit = ContactUtils.getUnitSystem(requireContext())
        // Accuracy and altitude share one length unit: feet for the imperial setting, meters
        // otherwise.
        val unitDisp = if(unit == "imperial") "ft" else "m"

        if (location.acc != null) {

            location.acc?.let {

                val value: Float = it

                // Feet are meters times 3.28084, so a 10 m accuracy shows as about 32.8 ft before
                // rounding.
                val finalVal = if (ContactUtils.getUnitSystem(requireContext()) == "imperial") value.toDouble() * 3.28084 else value.toDouble()

                val valDisp = AppUtils.roundOff(finalVal)

                locAccuracyTextView.text = formatValueWithUnit(valDisp.toString(), unitDisp)
            }
        }else{
            locAccuracyTextView.text = "---"
        }

        if (location.alt != null) {

            location.alt?.let {
                // Altitude is a Double while accuracy is a Float; both use the same conversion, so
                // 100 m gives about 328.1 ft.
                val value: Double = it

                val finalVal = if (ContactUtils.getUnitSystem(requireContext()) == "imperial") value.toDouble() * 3.28084 else value.toDouble()

                val valDisp = AppUtils.roundOff(finalVal)

                locAltitudeTextView.text = formatValueWithUnit(valDisp.toString(), unitDisp)
            }
        }else{
            locAltitudeTextView.text = "---"
        }

    }

    /**
     * Value spans cover index 0 up to the value's length, and the unit span starts one past that
     * to skip the joining space. For "36.0" and "km/h", the text "36.0 km/h" gets 0 to 4 in bold
     * monospace and 5 to 9 at 60% size.
     */
    private fun formatValueWithUnit(value: String, unit: String): SpannableString {
        val fullText = "$value $unit"
        val spannable = SpannableString(fullText)

        // Monospace font for value
        spannable.setSpan(
            TypefaceSpan("monospace"),
            0,
            value.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Bold value
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            value.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Smaller font for unit
        spannable.setSpan(
            RelativeSizeSpan(0.6f),
            value.length + 1,
            fullText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannable
    }

    /**
     * Only for developer accounts: fills one comma-separated line of raw fields, where a missing
     * source or missing accuracies show the hyphen string. For other accounts the footer keeps its
     * layout visibility.
     */
    fun showDebugInfo() {
        if (AccountDataStore.getInstance().isDeveloper) {
            debugInfo.visibility = VISIBLE
            val latLng = "LatLng: ${location.lat}, ${location.lon}"
            val provider = "Provider: ${location.source ?: getString(R.string.hyphen)}"
            val isMock = "Is mock: ${location.is_mock}"
            val altitude = "Altitude: ${location.alt}"
            val altitudeAccuracy = "Altitude accuracy: ${if (location.alt_acc != null) "${location.alt_acc} m" else getString(R.string.hyphen)}"
            val speedAccuracy = "Speed accuracy: ${if (location.speed_acc != null) "${location.speed_acc} m/s" else getString(R.string.hyphen)}"
            val bearing = "Bearing: ${location.bearing}"
            val bearingAccuracy = "Bearing accuracy: ${if (location.bearing_acc != null) "${location.bearing_acc} degrees" else getString(R.string.hyphen)}"
            tvDebugInfo.text = "$latLng, $provider, $speedAccuracy, $altitude, $altitudeAccuracy, $bearing, $bearingAccuracy, $isMock"
        }
    }

    /**
     * Argument keys read in onViewCreated; the location JSON must be stored under
     * ARGS_LOCATION_DAO.
     */
    companion object {
        private const val ARGS_LOCATION_DAO = "key_location_json"
        private const val KEY_CAN_WRITE = "key_can_write"
        private const val KEY_SHOW_ADDRESS = "key_show_address"
    }
}
