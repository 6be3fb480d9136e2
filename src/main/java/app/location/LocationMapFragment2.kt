/*
 * Shows contacts' postal addresses as custom-bitmap markers on a Google map and walks the user
 * through location permission and device location settings. The host fills `locations` and calls
 * showLocations, which copies the MapMarkerLocation entries into `markers`. updateMarkers then
 * drops entries without usable coordinates, and addMarker draws each remaining one, tagged with
 * its index in `markers`; clicking a marker's info window reads that index back to open an address
 * options dialog. Settings are checked on view creation and on every resume, and a declined
 * resolution is remembered so the system dialog isn't relaunched until a check succeeds.
 * Permission results and the header and bottom tour containers switch visibility and move views
 * inside the map fragment's own view.
 */
package app.location

import com.bravatix.utils.AppLogger
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.RemoteException
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.bravatix.R
import com.bravatix.activities.NativeVideoActivity
import com.bravatix.fragments.BaseFragment
import com.bravatix.location.models.MapMarkerLocation
import com.bravatix.location.views.LocationViewActivity
import com.bravatix.models.ContactDbManager
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import app.infocard.AddressOptionsDialog
import app.location.sharing.ShareLocationUtils
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import io.reactivex.rxjava3.disposables.CompositeDisposable

class LocationMapFragment2 : BaseFragment() {

    /**
     * Root view of the child SupportMapFragment, captured in onViewCreated; setupMap and
     * updateBottomTour search it by numeric id to reposition views that live inside the map.
     */
    private var mapView: View? = null
    /**
     * Null until the getMapAsync callback reaches setupMap; while it is null, updateMarkers and
     * addMarker draw nothing.
     */
    var mapController: GoogleMap? = null
    /**
     * Marker tags are indices into this list, and showAppChooserForMarker reads the list back by
     * tag, so its order must stay as it was when the markers were drawn.
     */
    private val markers: MutableList<MapMarkerLocation> = ArrayList()
    /**
     * Collects entries that updateMarkers rejects for a missing or out-of-range position;
     * updateMarkers then removes all of them from markers.
     */
    private val invalidMarkers: MutableList<MapMarkerLocation> = ArrayList()
    /**
     * Disposed in onDestroy.
     */
    private val disposables = CompositeDisposable()

    /** The contacts' postal-address rows LocationViewActivity.loadPostalAddresses delivers. */
    val locations: MutableList<Any?> = ArrayList()

    /**
     * Forwards the ready map to setupMap; invoked from the getMapAsync call in onViewCreated.
     */
    private val mapReadyCallback: (GoogleMap) -> Unit = {
        setupMap(it)
    }

    /**
     * Attached to btnRefresh in onViewCreated.
     */
    private val refreshClickListener = View.OnClickListener {
        refreshLocationData()
    }

    /**
     * Attached only when the host is a LocationViewActivity; otherwise the close button is hidden.
     */
    private val closeClickListener = View.OnClickListener {
        closeActivity()
    }

    /**
     * Assigned in onCreate, because requireContext needs the fragment to be attached;
     * fetchLastLocation must not run before that.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Built in onCreate together with locationSettingsRequest; checkLocationSettings uses both, so
     * it can only run after onCreate.
     */
    lateinit var settingsClient: SettingsClient
    lateinit var locationSettingsRequest: LocationSettingsRequest

    /**
     * Made unclickable by refreshLocationData, so repeated taps can't post repeated refresh
     * events.
     */
    lateinit var btnRefresh: Button
    private lateinit var btnClose: Button
    /**
     * Shown when permission is missing or denied; tapping it requests permission (listener set in
     * checkLocationSettings). Its visibility also decides which layout updateBottomTour applies.
     */
    lateinit var containerPermission: View
    /**
     * Header tour plank, shown only for a LocationViewActivity host while the stored preference
     * allows it.
     */
    private lateinit var containerPlankHeaderTour: View
    private lateinit var containerTourText: View
    private lateinit var containerTourClose: View
    /**
     * Bottom tour container; updateBottomTour shows it only when asked to and markers is empty.
     */
    private lateinit var containerBottomTour: View

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is created; the granted map goes to
     * onRecheckPermissionsResult.
     */
    private val recheckPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            onRecheckPermissionsResult(it)
        }

    /**
     * Launched by requestLocationPermission with both coarse and fine location; results go to
     * onPermissionsResult.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            onPermissionsResult(it)
        }

    /**
     * Started by openLocationSettings. The result code is ignored and the permission is checked
     * again instead, since the user may have granted it on the settings screen.
     */
    private val locationSettingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            // Check permission again after returning from settings
            if (AppUtils2.hasLocationPermission(mActivity)) {
                // Hides the permission container and redraws the markers with location enabled.
                onPermissionGranted()
            } else {
                // Keeps the permission prompt visible and turns off the map's location layer.
                showPermissionContainer()
                AppUtils.logMessage("Permission denied")
            }
        }

    // Register the launcher for app settings
    private val appSettingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            // Re-check permissions after returning from app settings
            showPermissionDeniedMessage()
        }

    /**
     * Set when the user cancels the resolution dialog, so the check that runs on each onResume
     * won't keep relaunching it; cleared by the next successful settings check.
     */
    private var locationResolutionDeclined = false

    /**
     * Receives the outcome of a ResolvableApiException's resolution, which checkLocationSettings
     * launches.
     */
    val resolutionLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Runs the check again to confirm the settings are now satisfied, which also
                // clears the declined flag.
                checkLocationSettings()
            } else {
                // Any result other than RESULT_OK counts as declined, including the user backing
                // out.
                locationResolutionDeclined = true
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both clients need a Context, so they are created here rather than as field initializers.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
        settingsClient = LocationServices.getSettingsClient(requireContext())
        val locationRequests = arrayListOf(ShareLocationUtils.createDefaultRequest())
        // Uses a single request from ShareLocationUtils and does not require BLE; the result is
        // reused by every checkLocationSettings call.
        locationSettingsRequest = LocationSettingsRequest.Builder().addAllLocationRequests(locationRequests).setAlwaysShow(true).setNeedBle(false).build()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_location_map2, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases anything held in disposables when the fragment is destroyed.
        disposables.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Runs again on each return to the fragment, for example from the settings screen, so a
        // fixed setting is picked up; on first display this repeats the check made in
        // onViewCreated.
        checkLocationSettings()
        updateHeaderTour()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views are bound before checkLocationSettings and updateHeaderTour run, since both touch
        // these lateinit fields and would throw if they were still unset.
        btnRefresh = view.findViewById(R.id.btnRefresh)
        btnClose = view.findViewById(R.id.btnClose)
        containerPermission = view.findViewById(R.id.containerPermission)
        containerPlankHeaderTour = view.findViewById(R.id.containerPlankHeaderTour)
        containerTourText = view.findViewById(R.id.containerTourText)
        containerTourClose = view.findViewById(R.id.containerTourClose)
        containerBottomTour = view.findViewById(R.id.containerBottomTour)

        checkLocationSettings()
        updateHeaderTour()

        // A LocationViewActivity host gets a close button that finishes the activity; any other
        // host hides it.
        if (mActivity is LocationViewActivity) {
            btnClose.visibility = View.VISIBLE
            btnClose.setOnClickListener(closeClickListener)
        } else {
            btnClose.visibility = View.GONE
        }
        btnRefresh.setOnClickListener(refreshClickListener)

        // A non-null cast, so it throws if the layout has no SupportMapFragment with id map2.
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.map2) as SupportMapFragment
        // The map arrives asynchronously, and mapController stays null until then.
        mapFragment.getMapAsync { mapReadyCallback(it) }
        // Captured now so that setupMap can search the map's own views once the map is ready.
        mapView = mapFragment.view

    }

    /** Play the tour video **/
    fun playVideo() {
        // Started from the header tour text.
        val intent = Intent(mActivity, NativeVideoActivity::class.java)
        intent.putExtra("videoview_key_url", "https://www.videohost.example/f/if6eb8e6bmp1.mp4")
        mActivity.startActivity(intent)
    }

    fun playIntroVideo() {
        // Started from the bottom tour container, with the same intent as playVideo.
        val intent = Intent(mActivity, NativeVideoActivity::class.java)
        intent.putExtra("videoview_key_url", "https://www.videohost.example/f/if6eb8e6bmp1.mp4")
        mActivity.startActivity(intent)
    }

    /**
     * Does not load data itself: it posts a refresh event on RxEventBus for whatever is subscribed
     * to it.
     */
    fun refreshLocationData() {
        btnRefresh.isClickable = false
        // refresh data
        val eventPayload = if (mActivity is LocationViewActivity) {
            // The payload name tells receivers which screen asked: the location activity or the
            // location card.
            MqttEventPayload("location_activity")
        } else {
            MqttEventPayload("location_card_fragment")
        }
        eventPayload.valueMap["event"] = "refresh_data"
        RxEventBus.postEvent(eventPayload)
    }

    fun closeActivity() {
        // Only wired to the close button, which exists only for a LocationViewActivity host.
        mActivity.finish()
    }

    /**
     * Show the app chooser for the location of the clicked marker.
     * @param marker The marker that was clicked.
     */
    fun showAppChooserForMarker(marker: Marker) {
        // Builds "latitude,longitude" from the marker, e.g. 52.5 and 13.4 give "52.5,13.4".
        val latLongString = "${marker.position.latitude},${marker.position.longitude}"

        // Stays empty when no id can be found on the location or through its contactId.
        var resolvedIContactId = ""
        // The tag is the index addMarker stored; the cast throws if a marker has no Int tag, and
        // the index assumes markers hasn't been refilled since drawing.
        if (markers[marker.tag as Int].iContactId == null) {
            val contactId = markers[marker.tag as Int].contactId
            if (contactId != null) {
                // Looked up through ContactDbManager only when the location has a contactId; a
                // miss leaves the id empty.
                val icontactId = ContactDbManager.getIContactForContactId(contactId)?.icontact_id
                if (icontactId != null) {
                    // remember the resolved id on the marker's location
                    markers[marker.tag as Int].iContactId = icontactId
                    resolvedIContactId = icontactId
                }
            }
        } else {
            markers[marker.tag as Int].iContactId?.let {
                resolvedIContactId = it
            }
        }

        // Both values are passed to AddressOptionsDialog as arguments under these keys.
        val bundle = Bundle()
        bundle.putString("BottomSheetAppChooser:lat_long_string", latLongString)
        bundle.putString("BottomSheetAppChooser:icontact_id", resolvedIContactId)
        val activity = mActivity
        val dialog = AddressOptionsDialog()
        // hostActivity is set only when mActivity is non-null.
        if (activity != null) {
            dialog.hostActivity = activity
        }
        dialog.arguments = bundle
        // Shown through childFragmentManager, so the dialog belongs to this fragment.
        dialog.show(childFragmentManager, "bottomSheetAppChooser")
    }

    /**
     * Set up the map with the provided map controller.
     * This method is called when the map is ready to be used.
     * @param controller The map controller to be set up.
     */
    fun setupMap(controller: GoogleMap) {
        // Stored first so that the updateMarkers call at the end of this method can draw.
        mapController = controller

        // MapsInitializer is run only when AppUtils reports maps as supported on this device.
        if (AppUtils.isMapSupported(mActivity)) {
            MapsInitializer.initialize(mActivity)
        }

        controller.configureUi()

        // Looks up the view with numeric id 1 inside the map view, then its siblings with ids 2
        // and 5; if id 1 isn't found the whole block is skipped. The siblings are assumed to exist
        // and to use RelativeLayout params.
        mapView?.findViewById<View?>(Integer.parseInt("1"))?.let { myLocationButton ->
            // location button in bottom right corner
            val locationButton = (myLocationButton.parent as View)
                .findViewById<View>(Integer.parseInt("2"))

            // map control moved to the top start corner
            val zoomControls = (myLocationButton.parent as View)
                .findViewById<View>(Integer.parseInt("5"))
            // Adds rules to the existing params instead of replacing them, so rules already set by
            // the map view are kept.
            val zoomLayoutParams = zoomControls.layoutParams as RelativeLayout.LayoutParams
            zoomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE) // Position on the left side
            zoomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)     // Position at the top
            // Start margin 8dp and top margin 48dp; at a density of 2.0 that is 16px and 96px.
            zoomLayoutParams.setMargins(
                AppUtils.dpToPx(8, mActivity),
                AppUtils.dpToPx(48, mActivity),
                0,
                0
            )

            // move the location button to the bottom
            val layoutParams = locationButton.layoutParams as RelativeLayout.LayoutParams
            // Clears the top rule before adding the bottom one; in a RelativeLayout a view aligned
            // to both top and bottom would stretch between them.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)  // Position at the bottom
            // 8dp right and bottom margins; updateBottomTour later raises the bottom margin by the
            // bottom tour's height.
            layoutParams.setMargins(
                0,
                0,
                AppUtils.dpToPx(8, mActivity),
                AppUtils.dpToPx(8, mActivity)
            )

        }

        // Only a tap on a marker's info window opens the address chooser, not a tap on the marker
        // itself.
        controller.setOnInfoWindowClickListener { marker: Marker ->
            showAppChooserForMarker(marker)
        }

        // Only runs once the controller has been stored.
        fetchLastLocation()

        // Draws whatever markers already holds, e.g. addresses delivered by showLocations before
        // the map was ready.
        updateMarkers()

    }

    fun requestLocationPermission() {
        // Asks for both permissions only if the location permission is missing; otherwise it goes
        // straight to the granted path. Triggered by tapping the permission container.
        if (!AppUtils2.hasLocationPermission(mActivity)) {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            )
        } else {
            // Permission already granted, enable location features
            onPermissionGranted()
        }

    }

    fun showPermissionDeniedMessage() {
        // Only logs, and only while the permission is still missing; it is called on return from
        // the app settings screen.
        if (!AppUtils2.hasLocationPermission(mActivity)) {
            AppUtils.logMessage("Permission denied")
        }

    }

    fun fetchLastLocation() {

        // Only exceptions thrown while starting the request are caught; they are logged and not
        // rethrown.
        try {
            fusedLocationClient
                .lastLocation
                .addOnSuccessListener { }
        } catch (e: Exception) {
            AppLogger.logError("error while getting last location, error: " + e.message)
        }


    }

    fun showPermissionContainer() {
        // The catch also covers a call made before containerPermission is bound; errors are
        // printed and ignored.
        try {
            containerPermission.visibility = View.VISIBLE
            // Turns off the map's location layer so it isn't shown without permission; a no-op
            // before the map is ready.
            mapController?.isMyLocationEnabled = false
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun onPermissionsResult(permissions: Map<String, @JvmSuppressWildcards Boolean>) {
        // A single granted entry is enough: with coarse granted and fine denied,
        // onPermissionGranted still runs.
        val allGranted = permissions.entries.any { it.value }

        if (allGranted) {
            onPermissionGranted()
        } else {
            showPermissionContainer()
            AppUtils.logMessage("Permission denied")

            // shouldShowRequestPermissionRationale returns false once the user has chosen not to
            // be asked again. If either permission returns false, the dialog below points the user
            // to settings instead of asking again.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    mActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                || !ActivityCompat.shouldShowRequestPermissionRationale(
                    mActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                try {
                    val message =
                        SpannedString(
                            mActivity.getString(R.string.location_permission_warning))
                    // "Settings" goes through openLocationSettings, whose return path re-checks
                    // permission; "Not now" only dismisses. Any error showing the dialog is
                    // logged.
                    AppUtils.showAlertDialog(
                        mActivity,
                        null,
                        message,
                        getString(R.string.label_settings),
                        { dialog: DialogInterface?, _: Int ->
                            openLocationSettings(dialog)
                        },
                        getString(R.string.label_not_now),
                        { dialog: DialogInterface?, _: Int ->
                            dialog?.dismiss()
                        },
                        true,
                        null
                    )
                } catch (e: Exception) {
                    AppLogger.logError("error while showing alert dialog, error: " + e.message)
                }
            }
        }

    }

    fun onRecheckPermissionsResult(permissions: Map<String, @JvmSuppressWildcards Boolean>) {
        // Acts only on a full denial; when some permission is granted this method does nothing.
        // The Settings button here uses openAppSettings, whose return path only logs.
        val anyGranted = permissions.entries.any { it.value }

        if (!anyGranted) {
            AppUtils.logMessage("Permission denied")

            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    mActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                || !ActivityCompat.shouldShowRequestPermissionRationale(
                    mActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                try {
                    val message =
                        SpannedString(
                            mActivity.getString(R.string.location_permission_warning))
                    AppUtils.showAlertDialog(
                        mActivity,
                        null,
                        message,
                        getString(R.string.label_settings),
                        { dialog: DialogInterface?, _: Int ->
                            openAppSettings(dialog)
                        },
                        getString(R.string.label_not_now),
                        { dialog: DialogInterface?, _: Int ->
                            dialog?.dismiss()
                        },
                        true,
                        null
                    )
                } catch (e: Exception) {
                    AppLogger.logError("error while showing alert dialog, error: " + e.message)
                }
            }
        }

    }

    fun onPermissionGranted() {
        // Hides the prompt, then redraws: updateMarkers turns on the location layer now that
        // permission is held.
        containerPermission.visibility = View.GONE
        fetchLastLocation()
        updateMarkers()
    }

    private fun openLocationSettings(di: DialogInterface?) {
        // The intent comes from AppUtils.buildSettingsIntent; the launch happens before the dialog
        // is dismissed.
        val intent = AppUtils.buildSettingsIntent(mActivity)
        locationSettingsLauncher.launch(intent)
        di?.dismiss()
    }

    private fun openAppSettings(di: DialogInterface?) {
        // Builds the same intent as openLocationSettings, but the return goes to
        // appSettingsLauncher.
        val intent = AppUtils.buildSettingsIntent(mActivity)
        appSettingsLauncher.launch(intent)
        di?.dismiss()
    }

    /**
     * Add a marker for the given location to the map, titled with its display name.
     * @param location The location to show on the map.
     */
    fun addMarker(location: MapMarkerLocation) {
        // A location with no latLng gets no marker.
        val position = location.latLng ?: return

        // Latitude must lie strictly between -90 and 90, so the poles are excluded, while
        // longitude may equal ±180; e.g. latitude 90.0 is rejected and longitude 180.0 is
        // accepted. updateMarkers filters with the same bounds.
        if (position.latitude > -90 && position.latitude < 90 && position.longitude >= -180 && position.longitude <= 180) {

            // Inflated without a parent; the view is only rendered into a bitmap and is never
            // attached.
            val inflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val customMarkerView = inflater.inflate(R.layout.marker_layout2, null)
            val markerTitle = customMarkerView.findViewById<TextView>(R.id.markerTitle)
            val markerDescription = customMarkerView.findViewById<TextView>(R.id.markerDescription)
            val markerIcon = customMarkerView.findViewById<ImageView>(R.id.locationImage)

            markerTitle.text = location.displayName

            location.addressType?.let { // Safe call
                // Only the first character is upper-cased, e.g. "home" becomes "(Home)".
                markerDescription.text = "(${it.replaceFirstChar { c -> c.uppercase() }})"
            }

            // Matched ignoring case, so "HOME" gets the home icon; a null or other type gets the
            // default icon.
            markerIcon.setImageDrawable(when {
                location.addressType.equals("Home", true) -> ContextCompat.getDrawable(requireContext(),
                    R.drawable.ic_btn_location_home)
                location.addressType.equals("Work", true) -> ContextCompat.getDrawable(requireContext(),
                    R.drawable.ic_btn_location_work)
                else -> ContextCompat.getDrawable(requireContext(), R.drawable.ic_btn_location_default)
            })

            // A null bitmap means no marker is added for this location.
            val bitmap = AppUtils2.captureViewBitmap(customMarkerView)

            // The title repeats the view's text, e.g. a "work" address becomes the display name
            // followed by " (Work)".
            var title = location.displayName
            location.addressType?.let {
                title += " (${it.replaceFirstChar { c -> c.uppercase() }})"
            }

            bitmap?.let { markerBitmap ->
                val markerHandle = mapController?.let {
                    val options = MarkerOptions().position(position)
                        // Concatenate displayName and formatted addressType for the title
                        .title(title)
                        .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                    it.addMarker(options)
                }
                // Stores the location's index for showAppChooserForMarker; indexOf returns the
                // first equal entry, so two equal locations both get the first one's index.
                // Nothing is tagged when the map isn't ready.
                markerHandle?.tag = markers.indexOf(location)

            }

        }

    }

    /**
     * Check the current location settings.
     * If the location settings are not satisfied, attempt to resolve them.
     */
    fun checkLocationSettings() {
        val task = settingsClient.checkLocationSettings(locationSettingsRequest)
        // A success means settings are satisfied, so a later failure may show the resolution
        // dialog again.
        task.addOnSuccessListener { locationResolutionDeclined = false }
            .addOnFailureListener { exception ->
                when (exception) {
                    // Location settings are not satisfied, but this can be fixed by showing the user
                    is ResolvableApiException -> {
                        // The resolution is launched only if one exists and the user hasn't
                        // declined it since the last successful check; the result goes to
                        // resolutionLauncher.
                        exception.resolution?.takeIf { !locationResolutionDeclined }?.let {
                            resolutionLauncher.launch(
                                IntentSenderRequest.Builder(it).build()
                            )
                        }
                    }
                    // Location settings are not satisfied, and no resolution is provided
                    else -> {
                        // Failures that can't be resolved are only logged.
                        AppUtils.logMessage("error while checking location settings, error: ${exception.message}")
                    }
                }
            }

        // The listener is set again on every check; tapping the permission container starts
        // requestLocationPermission.
        containerPermission.setOnClickListener(View.OnClickListener {
            requestLocationPermission()
        })

    }

    /** Addresses arrived: they are the map's markers, drawn again. */
    fun showLocations() {
        // Refills markers from locations in order, keeping only MapMarkerLocation entries, so
        // nulls and other types are dropped. If the map isn't ready yet, setupMap draws them
        // later.
        markers.clear()
        locations.filterIsInstanceTo(markers)
        updateMarkers()
    }

    /** No addresses: the bottom tour is offered while the map has no markers. */
    fun showEmptyView() {
        // markers isn't cleared here, so if it still holds earlier entries, updateBottomTour hides
        // the bottom tour instead of showing it.
        updateBottomTour(true)
    }

    fun updateBottomTour(show: Boolean) {
        val container = containerBottomTour
        // Shown only when asked to and no markers are drawn; every other case takes the hiding
        // branch at the end.
        if (show && markers.isEmpty()) {
            // The click listener is attached only when the container changes from GONE to VISIBLE.
            if (container.visibility == View.GONE) {
                container.visibility = View.VISIBLE
                container.setOnClickListener(View.OnClickListener {
                    playIntroVideo()
                })
            }

            // There are two layouts. Without the permission prompt, the tour sits at the bottom
            // and the map's view is lifted above it. With the prompt showing, the prompt takes the
            // bottom and the tour is stacked above it.
            if (containerPermission.visibility == View.GONE) {
                val permissionLayoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
                // Replaces the container's params entirely, dropping any ABOVE rule added by the
                // other branch.
                container.layoutParams = permissionLayoutParams

                mapView?.findViewById<View?>(Integer.parseInt("1"))?.let { myLocationButton ->
                    // Now position the location button
                    val locationButton = (myLocationButton.parent as View)
                        .findViewById<View>(Integer.parseInt("2"))
                    val layoutParams = locationButton.layoutParams as RelativeLayout.LayoutParams

                    // Measure the container to get its height
                    container.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    val containerHeight = container.measuredHeight
                    // Set margins for the location button
                    layoutParams.setMargins(
                        0, // left
                        0, // top
                        AppUtils.dpToPx(8, mActivity), // right margin
                        AppUtils.dpToPx(8, mActivity) + containerHeight // bottom margin to accommodate the container's height
                    )
                }

            } else {
                val permissionLayoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
                containerPermission.layoutParams = permissionLayoutParams

                val layoutParams = container.layoutParams as RelativeLayout.LayoutParams
                // Places the tour directly above the permission container.
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.containerPermission)

            }


        } else {
            // Reached when show is false or markers isn't empty.
            container.visibility = View.GONE
            mapView?.findViewById<View?>(Integer.parseInt("1"))?.let { myLocationButton ->

                // Now position the location button
                val locationButton = (myLocationButton.parent as View)
                    .findViewById<View>(Integer.parseInt("2"))
                val layoutParams = locationButton.layoutParams as RelativeLayout.LayoutParams
                // Returns the view to the bottom with plain 8dp margins, dropping the extra space
                // that was reserved for the tour.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)  // Position at the bottom
                layoutParams.setMargins(
                    0, // left
                    0, // top
                    AppUtils.dpToPx(8, mActivity), // right margin
                    AppUtils.dpToPx(8, mActivity)  // bottom margin
                )
            }
        }

    }

    /**
     * Location is enabled only after the permission check below, and a SecurityException is still
     * caught.
     */
    @SuppressLint("MissingPermission")
    fun updateMarkers() {
        // Does nothing until the map is ready.
        mapController?.also { controller ->
            // clear all markers from the map
            try {
                // Clears every marker first so that redrawing doesn't add duplicates.
                controller.clear()

                // Make my location enabled only if permission is granted
                if (AppUtils2.hasLocationPermission(mActivity)) {
                    controller.isMyLocationEnabled = true
                }

                // Invalid entries are only collected in this loop and removed afterwards; removing
                // from markers while iterating over it would throw
                // ConcurrentModificationException.
                for (location in markers) {
                    val position = location.latLng

                    if (position == null) {
                        invalidMarkers.add(location)
                    }

                    // check if latlng is valid
                    if (position != null && (position.latitude <= -90 || position.latitude >= 90 || position.longitude < -180 || position.longitude > 180)) {
                        invalidMarkers.add(location)
                    }
                }

                // After this removal, each index in markers matches the tag addMarker assigns.
                markers.removeAll(invalidMarkers)

                for (location in markers) {
                    addMarker(location)
                }

                // Run after markers is final, since the bottom tour this may lead to depends on
                // markers being empty.
                updateHeaderTour()

            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }

    }

    fun updateHeaderTour() {
        val activity = mActivity
        // Only a LocationViewActivity host uses the header tour; for other hosts nothing changes.
        if (activity is LocationViewActivity) {
            // The preference defaults to true, so the plank shows until the user dismisses it with
            // hideHeaderTour.
            val showHeaderTour = AppPreferences.getInstance(activity).preferences.getBoolean(
                KEY_PREF_SHOW_HEADER_TOUR,
                true
            )

            if (showHeaderTour) {
                containerPlankHeaderTour.visibility = View.VISIBLE
                containerTourText.setOnClickListener(View.OnClickListener {
                    playVideo()
                })
                containerTourClose.setOnClickListener(View.OnClickListener {
                    hideHeaderTour()
                })
            } else {
                // Once the plank has been dismissed, this is updateBottomTour(true): the bottom
                // tour is offered, provided no markers are drawn.
                updateBottomTour(!showHeaderTour)
            }
        }
    }

    private fun hideHeaderTour() {
        // The preference stored next makes later updateHeaderTour calls skip the plank and offer
        // the bottom tour.
        containerPlankHeaderTour.visibility = View.GONE
        AppPreferences.getInstance(mActivity).putBoolean(KEY_PREF_SHOW_HEADER_TOUR, false)
        updateBottomTour(true)
    }

    // ------- static ------- //

    companion object {
        // keys
        private const val KEY_PREF_SHOW_HEADER_TOUR = "LocationViewFragment:show_header_tour_plank"

    }
}
