/*
 * Shows member locations, one given location or a location picker on a Google map inside a
 * fragment, depending on the mode read from the fragment arguments. Member locations arrive in
 * onMemberLocationsFetched, which matches them to the markers in memberLocations by their
 * LocationMarkers iuid. It animates moved markers, adds new ones and removes stale ones, then
 * re-tags them through notifyMarkerUpdates, posts them on RxEventBus and zooms to fit. Marker
 * icons are inflated views rendered to bitmaps and kept in a shared LRU cache under a key built
 * from the marker's look. The map exists only after onMapReady stores it in mapController, so
 * marker and camera methods return early or produce no markers while it is null. Permission and
 * settings state live in MutableStateFlows and are refreshed through activity-result launchers
 * registered while the fragment is constructed.
 */
package app.location

import android.Manifest
import android.content.Context
import android.content.BroadcastReceiver
import android.app.Activity
import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.text.SpannableString
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.room.RoomSQLiteQuery
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.location.ui2.LocationBottomSheet
import app.location.ui2.TaggedCallback
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.bravatix.R
import com.bravatix.fragments.BaseFragment
import com.bravatix.models.Address
import com.bravatix.models.Card
import com.bravatix.models.IContact
import com.bravatix.models.ILocationResponse
import com.bravatix.models.LocationEntity
import com.bravatix.models.LocationUi
import com.bravatix.restapi2.BravaTixApiClient3
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.BitmapLruCache
import com.bravatix.utils.GsonProvider
import com.bravatix.utils.ObjectPool
import com.bravatix.views.BaseBravaTixAvatarImageView
import apiclient.ApiClientInitializer
import app.attachment.DialogDismissListener
import app.support2.ObfuscationHelpers
import com.bravatix.repository.AppDatabaseV2
import app.feed.query.SharingRepository
import app.feed.query.LocationSharingQuery
import app.documents.ActionClickListener
import app.chat.observers.ChatRoomState
import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import kotlinx.coroutines.flow.combine
import ui.DialogUtils
import com.bumptech.glide.Glide
import java.io.Serializable
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.debug.listeners.ClickDispatcher
import app.location.LocationViewClickListener
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.CameraUpdateFactory
import app.location.ui.LocationUpdateCallback
import com.google.android.gms.maps.OnMapReadyCallback
import androidx.lifecycle.Observer
import app.location.sharing.ShareLocationUtils
import app.text.NamedItem
import io.reactivex.rxjava3.disposables.Disposable

class LocationFragment : BaseFragment() {

    /**
     * Created in onCreate and checked against locationSettingsRequest by
     * refreshPermissionContainer, so neither may be used before onCreate has run.
     */
    lateinit var settingsClient: SettingsClient
    @JvmField
    var viewPager: ViewPager2? = null
    var isMapReady: Boolean = false
    lateinit var locationSharingDao: SharingRepository
    lateinit var btnRefresh: Button
    lateinit var loader: View
    lateinit var shareLocationPlank: View
    lateinit var btnJoin: Button
    lateinit var containerTopButtons: View
    lateinit var tvHeader: TextView
    lateinit var tvSubHeader: TextView
    lateinit var tvTitle: TextView
    lateinit var tvLive: TextView
    lateinit var permissionContainer: View
    lateinit var locationTrackContainer: View
    lateinit var locationTitleText: TextView
    lateinit var locationTrackText: TextView
    lateinit var addressText: TextView
    lateinit var progressBar: ProgressBar
    lateinit var contactsHeader: View
    lateinit var timeText: TextView
    lateinit var distanceText: TextView
    /**
     * Pinned location. While it is non-null, refreshMarkers draws only this marker,
     * refreshLocationState moves it and openInMaps opens it.
     */
    var lastLocation: ILocationResponse? = null
    var isRefreshing: Boolean = false
    lateinit var locationViewModel: LocationViewModel2
    var locationSubscription: LocationBottomSheet? = null
    var isMovingPin: Boolean = false
    var contact: IContact? = null
    var disposable: Disposable? = null
    var canWrite: Boolean = false
    var card: Card? = null
    /**
     * Set only by onMapReady. It is null until the map is ready, so callers check it before
     * touching markers or the camera.
     */
    var mapController: GoogleMap? = null
    var mapView: View? = null
    var pendingIntent: PendingIntent? = null
    lateinit var bottomContainer: View
    lateinit var bottomShimmerLoader: View
    lateinit var btnSaveMoveLocation: Button
    lateinit var btnDiscardMoveLocation: Button
    lateinit var tvMoveLocation: TextView
    lateinit var fusedLocationClient: FusedLocationProviderClient
    lateinit var locationTrackingStop: View
    /**
     * Iuid of the marker to draw highlighted. createMarkerBitmap compares each marker's iuid with
     * it, and a null value highlights no marker.
     */
    var lastIuid: String? = null
    lateinit var locationSettingsRequest: LocationSettingsRequest

    /**
     * Chosen from ARG_LOCATION_STATE in onViewCreated. It decides which loaders, buttons and
     * observers are set up and what onMapReady loads onto the map.
     */
    var locationMode: NamedItem = AllLocationOption.allLocation

    /**
     * Current member locations mapped to their markers. A value is null when there was no map or
     * no coordinates when the marker was created. onMemberLocationsFetched replaces the whole
     * content.
     */
    val memberLocations: HashMap<ILocationResponse, Marker?> = HashMap()

    /**
     * Extra locations that refreshMarkers redraws and tags next to memberLocations, but only while
     * no pinned location is shown.
     */
    val pendingMarkers: HashMap<ILocationResponse, Marker?> = HashMap()

    /**
     * Builds the client on first access through getApiClient and reuses it after that.
     */
    val apiClientLazy: Lazy<BravaTixApiClient3> = lazy(ApiClientInitializer)

    /**
     * Cleared after the first automatic camera move by moveCameraTo or zoomToMarkers. Later marker
     * updates then leave the user's camera where it is until the flag is set true again.
     */
    var autoZoomEnabled: Boolean = true

    val shareEnabledFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)

    // Set while a sharing request waits for the location permission; the grant then starts it.
    var isPermissionPending = false

    val compassVisibleFlow: MutableStateFlow<Boolean> = MutableStateFlow(true)

    /**
     * Starts as true before any check has run. checkLocationPermission and onPermissionResult
     * overwrite it with the real state.
     */
    val locationPermissionFlow: MutableStateFlow<Boolean> = MutableStateFlow(true)

    /**
     * Contacts keyed by entity iuid. createMarker and publishLocationUpdates read it only for
     * entities that are users; a missing entry means no avatar and no attached contact.
     */
    val contactsByIuid: HashMap<String, IContact> = HashMap()

    /**
     * Emits the three flags together once every flow has a value, and again after any of them
     * changes. StateFlow drops equal values, so setting a flag to its current value emits nothing.
     */
    val mapStateFlow: Flow<Triple<Boolean, Boolean, Boolean>> =
        combine(shareEnabledFlow, compassVisibleFlow, locationPermissionFlow) { shareEnabled, compassVisible, locationPermission ->
            Triple(shareEnabled, compassVisible, locationPermission)
        }

    /**
     * Forwards the map callback to the companion's onMapReady together with this fragment.
     */
    val mapReadyCallbackHolder: OnMapReadyCallback = OnMapReadyCallback { onMapReady(this, it) }

    val refreshClickListener: LocationViewClickListener = LocationViewClickListener(this, 0)

    /**
     * Registered in a property initializer, so registration happens while the fragment is
     * constructed. The Activity Result API requires registration before the fragment is created;
     * the launchers below rely on the same timing.
     */
    val requestPermissionsLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            LocationMapCallbacks(this, 0) as ActivityResultCallback<Map<String, Boolean>>
        )

    /**
     * Used by launchLocationSettings and by the denied-permission dialog in onPermissionResult to
     * open system settings screens.
     */
    val settingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            LocationMapCallbacks(this, 1) as ActivityResultCallback<ActivityResult>
        )

    val locationSettingsLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult(),
            LocationMapCallbacks(this, 2) as ActivityResultCallback<ActivityResult>
        )

    val shareLocationLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult(),
            LocationMapCallbacks(this, 3) as ActivityResultCallback<ActivityResult>
        )

    val stopLocationLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult(),
            LocationMapCallbacks(this, 4) as ActivityResultCallback<ActivityResult>
        )

    // A change of the device's location mode re-checks the location settings.
    val locationModeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) = refreshPermissionContainer()
    }

    val contactPickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback<ActivityResult> { }
        )

    /**
     * Passed to getUserContact in notifyMarkerUpdates as both of its callback arguments.
     */
    val contactFetchCallback: CallbackHandler = CallbackHandler(this, 0)

    /**
     * The same instance must be given to removeLocationUpdates in onStop, or those updates would
     * not be matched and removed.
     */
    val locationUpdateCallback: LocationUpdateCallback = LocationUpdateCallback(this, 2)

    /**
     * Animates to zoom level 15 only while auto-zoom is on. With no map yet, the flag stays set,
     * so a call made after onMapReady can still move the camera.
     */
    fun moveCameraTo(lat: Double, lng: Double) {
        if (autoZoomEnabled) {
            val mapController = this.mapController
            if (mapController != null) {
                mapController.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 15.0f))
                autoZoomEnabled = false
            }
        }
    }

    /**
     * Asks for both coarse and fine location in one request. The launcher's callback receives the
     * result as a map from permission name to granted flag.
     */
    fun requestLocationPermission() =
        requestPermissionsLauncher.launch(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))

    /**
     * Reads the permission afresh and stores it in locationPermissionFlow. The stored value is
     * what the method returns.
     */
    fun checkLocationPermission(): Boolean {
        try {
            // Retries compareAndSet until no other writer changed the flow between the read and
            // the write. A stale read therefore never overwrites a newer value.
            do {
                val current = locationPermissionFlow.value
                var isPermitted: Boolean
                try {
                    isPermitted = AppUtils2.hasLocationPermission(requireContext())
                } catch (e: Exception) {
                    AppLogger.log("checkLocationPermission crash: $e")
                    isPermitted = false
                }
            } while (!locationPermissionFlow.compareAndSet(current, isPermitted))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return locationPermissionFlow.value
    }

    fun updateMarkerForResponse(locationResponse: ILocationResponse) {
        // Runs in the view's lifecycle scope, so the deletion coroutine is cancelled when the view
        // is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { DeletePinCoroutine(this@LocationFragment, locationResponse).run() }
    }

    /**
     * Counterpart of refreshLocations with showAnimation set to true: the refresh button becomes
     * clickable again and the loader is hidden.
     */
    fun hideRefreshLoader() {
        btnRefresh.isClickable = true
        loader.visibility = View.GONE
    }

    fun requestLastLocation() {
        // Only a successful task is handled; the task's failure has no listener. An exception
        // thrown at the call, such as a SecurityException without location permission, is logged
        // and dropped.
        try {
            val lastLocation = fusedLocationClient.lastLocation
            val callback = LocationStateHandler(this, 4)
            lastLocation.addOnSuccessListener(TaggedCallback(17, callback))
        } catch (e: Exception) {
            AppLogger.log("error while getting last location, error: " + e.message)
        }
    }

    /**
     * Tags markers with a copy of their response, carrying an IContact where one can be built,
     * then republishes all locations.
     */
    fun notifyMarkerUpdates() {
        for (entry in memberLocations.entries) {
            val iuid = entry.key.entity?.iuid

            // Users get their contact fetched; other entities are tagged right away
            if (iuid != null && entry.key.isEntityAUser) {
                ObfuscationHelpers.getUserContactDataCache().getUserContact(iuid, contactFetchCallback, contactFetchCallback, true)
                continue
            }

            // For other entities a contact is built whose context is the ui type. When that type
            // is null, the copy is tagged with no contact at all.
            val iContact = IContact()
            iContact.setContext(entry.key.ui?.type)

            if (entry.key.ui?.type == null) {
                entry.value?.setTag(entry.key.copy().also { it.iContact = null })
                continue
            }
            // The marker is tagged with a copy, so the response kept as a key in memberLocations
            // stays unchanged.
            entry.value?.setTag(entry.key.copy().also { it.iContact = iContact })
        }

        publishLocationUpdates()
    }

    /**
     * Renders a marker view to a bitmap. The view shows an avatar for users with a contact, an
     * optional label and the LocationMarkers pin drawable. An equal earlier marker is reused from
     * the shared BitmapLruCache.
     */
    fun createMarkerBitmap(
        response: ILocationResponse,
        contact: IContact?,
        markerLabel: String?,
        markerIuid: String?
    ): Bitmap? {

        val highlightedIuid = lastIuid
        // Two null iuids never count as a match, because a null lastIuid highlights nothing.
        val isHighlighted = if (highlightedIuid != null) markerIuid == highlightedIuid else false

        // The cache key uses the contact's user iuid first, then the marker iuid. A user entity
        // without a contact user iuid, or a missing marker iuid, disables caching for this marker.
        var cacheIuid: String? = markerIuid
        if (contact?.user_iuid != null) {
            cacheIuid = contact.user_iuid
        } else if (response.isEntityAUser || markerIuid == null) {
            cacheIuid = null
        }

        val markerKey: String?
        if (cacheIuid != null) {
            val timeMs = response.time_ms
            // Emoji markers are keyed by their emoji value and other markers by their ui type. Two
            // different emojis therefore never share a bitmap.
            val type = if (response.ui?.type == LocationUi.Companion.Type.EMOJI.type) {
                response.ui?.value
            } else {
                response.ui?.type
            }
            val color = response.ui?.color
            val minutes = AppUtils.getAgeInMinutes(timeMs)
            // Locations at most 5 minutes old are keyed as "new" and older ones as "old". An
            // unknown age from getAgeInMinutes also counts as "old".
            val age = if (minutes != null && minutes <= 5L) "new" else "old"
            val highlight = if (isHighlighted) "high" else "nohigh"

            // For example, iuid u1, label Ann, a 3-minute-old location, not highlighted, type pin
            // and color red give "u1_Ann_new_nohigh_pin_red".
            markerKey = "${cacheIuid}_${markerLabel}_${age}_${highlight}_${type}_${color}"
        } else {
            markerKey = null
        }

        if (markerKey != null) {
            val userIuid = contact?.user_iuid
            // The cache is read only when the contact has no user iuid. Markers with a contact are
            // always rendered again, although their bitmap is still stored under the key below.
            if (userIuid == null || userIuid.isBlank()) {
                val cached = (ObjectPool.POOL.target as BitmapLruCache).get(markerKey)
                if (cached != null) return cached
            }
        }

        // Inflated without a parent, because the view is never attached and is only drawn into a
        // bitmap.
        val inflater = mActivity.getSystemService("layout_inflater") as LayoutInflater
        val markerView = inflater.inflate(R.layout.marker_view, null)
        val textView = markerView.findViewById<TextView>(R.id.textView)
        val constraintLayout = markerView.findViewById<ConstraintLayout>(R.id.container)

        val isDarkMode = AppUtils.isDarkMode(requireContext())
        textView.setBackgroundResource(if (isDarkMode) R.drawable.rounded_dark_bg else R.color.bg_color_dark)
        textView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (!isDarkMode) R.color.text_color_primary_dark else R.color.bg_color_dark
            )
        )

        val lastUpdate = markerView.findViewById<TextView>(R.id.lastUpdate)
        val pinIcon = markerView.findViewById<ImageView>(R.id.pin)
        val profileImage = markerView.findViewById<BaseBravaTixAvatarImageView>(R.id.avatar)

        // An avatar is shown only for user entities with a known contact; every other marker hides
        // it.
        if (response.isEntityAUser) {
            if (contact != null) {
                profileImage.setIContact(contact)
                profileImage.loadAvatar(false)
                profileImage.visibility = View.VISIBLE
                profileImage.setIContact(contact)
                profileImage.loadAvatar(false)
            } else {
                profileImage.visibility = View.GONE
            }
        } else {
            profileImage.visibility = View.GONE
        }

        // A null or blank label hides the text view, so the bitmap shows only the pin.
        if (markerLabel != null && !markerLabel.isBlank()) {
            textView.visibility = View.VISIBLE
            textView.text = markerLabel
        } else {
            textView.visibility = View.GONE
        }

        // Marker types other than PIN and OTHER are drawn at 80% size.
        val uiType = LocationUi.Companion.Type.fromName(response.ui?.type)
        if (uiType != LocationUi.Companion.Type.PIN && uiType != LocationUi.Companion.Type.OTHER) {
            constraintLayout.scaleX = 0.8F
            constraintLayout.scaleY = 0.8F
        }

        lastUpdate.visibility = View.GONE

        pinIcon.setImageDrawable(
            LocationMarkers.getLocationIconDrawable(
                requireContext(),
                response,
                isHighlighted
            )
        )

        // The rendered bitmap is stored only when a cache key exists. A later call with the same
        // key and no contact user iuid returns it without inflating.
        val bitmap = AppUtils2.createBitmapFromView(markerView)

        if (bitmap != null && markerKey != null) {
            (ObjectPool.POOL.target as BitmapLruCache).put(markerKey, bitmap)
        }

        // May return null. createMarker then adds the marker without a custom icon.
        return bitmap
    }

    /**
     * Opens the selected location in a maps app through a geo URI, as the location sheet does.
     * Without a selected location with coordinates nothing happens.
     */
    fun openInMaps() {
        val location = lastLocation ?: return
        if (location.lat == null || location.lon == null) return
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=${location.lat},${location.lon}&z=15")))
    }

    fun hideBottomContainer() {
        bottomContainer.visibility = View.GONE
        bottomShimmerLoader.visibility = View.GONE
    }

    /**
     * Without a pinned location, the markers are redrawn and the bottom panel is hidden. Otherwise
     * isRefreshing is set and the pinned location is moved in the view's lifecycle scope.
     */
    fun refreshLocationState() {
        if (lastLocation == null) {
            refreshMarkers()
            hideBottomContainer()
            return
        }

        isRefreshing = true

        viewLifecycleOwner.lifecycleScope.launch { movePinnedLocation() }
    }

    /**
     * Reconciles a fresh list of member locations with the existing markers and then zooms to fit
     * them. It also stops the refresh loader and the button animation.
     */
    fun onMemberLocationsFetched(newList: List<ILocationResponse>) {

        loader.visibility = View.GONE

        // Hide refresh loader
        hideRefreshLoader()

        btnRefresh.clearAnimation()

        val duration: Long
        val lastLocationsMapWithKeys: Map<String?, ILocationResponse>
        try {
            // Animation time works out as min(2000, 800) + 200 = 1000 ms for every moved marker.
            duration = Math.min(2000L, 800L) + 200L
            // Locations are keyed by LocationMarkers.getLocationIuid. When two entries share a
            // key, associateBy keeps the later one.
            lastLocationsMapWithKeys = newList.associateBy { LocationMarkers.getLocationIuid(it) }
        } catch (e: Exception) {
            AppLogger.log("onMemberLocationsFetched exception while animating markers: " + e.message)
            return
        }

        try {
            // Existing locations get the same keys, so an old response and its marker can be found
            // from a new response.
            val existingMarkersMapWithKeys = memberLocations.keys.associateBy { LocationMarkers.getLocationIuid(it) }

            val newMap = HashMap<ILocationResponse, Marker?>()

            for (item in newList) {
                // An existing marker is reused when its key matches. It slides to the new position
                // and gets the new response as its tag, so clicks see current data.
                val marker = existingMarkersMapWithKeys[LocationMarkers.getLocationIuid(item)]?.let { memberLocations[it] }
                val lat = item.lat
                val lon = item.lon

                if (lat != null && lon != null) {
                    if (marker != null) {
                        LocationMarkers.animateMarkerSmoothly(marker, LatLng(lat, lon), duration)
                        marker.setTag(item)
                        newMap[item] = marker
                        continue
                    }
                    // Locations without a match get a new marker. The value is null when there is
                    // no map yet, and refreshMarkers later recreates it.
                    newMap[item] = createMarker(item)
                    continue
                }

                // Locations without coordinates are left out of newMap and only logged.
                AppLogger.log(
                    "onMemberLocationsFetched no lat lng found for location " + item.iuid +
                        ", entity iuid: " + item.entity?.iuid
                )
            }

            // Remove markers whose locations are no longer present
            val deleteKeys = existingMarkersMapWithKeys.keys - lastLocationsMapWithKeys.keys

            // Keys present before but absent from the new list have their markers removed from the
            // map.
            for (key in deleteKeys) {
                val marker = existingMarkersMapWithKeys[key]?.let { memberLocations[it] }
                if (marker != null) {
                    marker.remove()
                }
            }

            // The map is replaced only after all markers were matched, because the lookups above
            // still read the old entries.
            memberLocations.clear()
            memberLocations.putAll(newMap)

            // Tags and publishes the new set first, then zooms. zoomToMarkers does nothing once
            // auto-zoom has been used.
            notifyMarkerUpdates()
            zoomToMarkers()
        } catch (e: Exception) {
            AppLogger.log("onMemberLocationsFetched exception while animating markers: " + e.message)
        }
    }

    /**
     * Adds one marker for a response with coordinates and returns it. The result is null when
     * coordinates are missing or no map is ready yet; the bitmap is still rendered and cached in
     * the second case.
     */
    fun createMarker(response: ILocationResponse): Marker? {
        val lat = response.lat
        val lon = response.lon
        if (lat != null && lon != null) {
            var contact: IContact? = null

            // Only user entities look up a contact, which supplies the avatar and the display
            // name.
            if (response.isEntityAUser) {
                val iuid = response.entity?.iuid
                if (iuid != null) {
                    contact = contactsByIuid[iuid]
                }
            }

            val markerBitmap = createMarkerBitmap(
                response, contact,
                LocationMarkers.getLocationDisplayName(response, contact), LocationMarkers.getLocationIuid(response)
            )

            val markerOptions = MarkerOptions()
            markerOptions.position(LatLng(lat, lon))
            markerOptions.anchor(0.5f, 0.5f)
            // Live locations are drawn above other markers through a higher zIndex.
            markerOptions.zIndex(if (response.isLiveLocation) 1.0f else 0.0f)

            // Marker title: prefer label, fall back to a text for the ui type
            var title = LocationMarkers.getLocationDisplayName(response, contact)
            // Without a display name, pins get the pin title and every other type gets the tip
            // text.
            if (title == null) {
                title = getString(
                    if (response.ui?.type == LocationUi.Companion.Type.PIN.type) {
                        R.string.pin_marker
                    } else {
                        R.string.tip_location_for
                    }
                )
            }
            markerOptions.title(title)

            // Marker icon (its descriptor needs the map's renderer, so none without a map)
            if (markerBitmap != null && mapController != null) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
            }

            return mapController?.addMarker(markerOptions)
        }

        AppLogger.log("lat lon not found, not pinning marker on the map")
        return null
    }

    /**
     * Posts a ChatRoomState event named location_updates with the current locations. User entries
     * with a known contact are sent as copies carrying that contact. An empty map posts nothing.
     */
    fun publishLocationUpdates() {

        if (memberLocations.isEmpty()) {
            return
        }

        // A LinkedHashSet keeps the iteration order of memberLocations' keys.
        val locations = LinkedHashSet<ILocationResponse>()

        for (locationResponse in memberLocations.keys) {

            var contact: IContact? = null

            if (locationResponse.isEntityAUser) {
                val iuid = locationResponse.entity?.iuid
                if (iuid != null) {
                    contact = contactsByIuid[iuid]
                }
            }

            if (contact != null) {
                locations.add(locationResponse.copy().also { it.iContact = contact })
                continue
            }

            locations.add(locationResponse)
        }

        val event = ChatRoomState("location_updates")
        event.attributes.put("locations", locations)
        RxEventBus.postEvent(event)
    }

    /**
     * Checks the device location settings against locationSettingsRequest. The success, failure
     * and completion listeners decide what is shown; a synchronous exception is only logged.
     */
    fun refreshPermissionContainer() {
        try {
            val task = settingsClient.checkLocationSettings(locationSettingsRequest)
            val callback = LocationStateHandler(this, 2)
            task.addOnSuccessListener(TaggedCallback(16, callback))
                .addOnFailureListener(LocationMapCallbacks(this, 7))
                .addOnCompleteListener(LocationMapCallbacks(this, 8) as OnCompleteListener<LocationSettingsResponse>)
        } catch (e: Exception) {
            AppLogger.log("refreshPermissionContainer exception: " + e.message)
        }
    }

    /**
     * Shows the bottom panel. With true it shows Save and Discard and hides the hint text; with
     * false the single button reads Cancel and the hint is shown. Each state wires its own click
     * handler.
     */
    fun showMoveLocationControls(showSaveAndDiscard: Boolean) {
        bottomContainer.visibility = View.VISIBLE
        if (showSaveAndDiscard) {
            btnDiscardMoveLocation.visibility = View.VISIBLE
            tvMoveLocation.visibility = View.GONE
        } else {
            btnDiscardMoveLocation.visibility = View.GONE
            tvMoveLocation.visibility = View.VISIBLE
        }
        btnSaveMoveLocation.text =
            getString(if (showSaveAndDiscard) R.string.save else R.string.cancel)

        btnDiscardMoveLocation.setOnClickListener(LocationViewClickListener(this, 1))
        if (showSaveAndDiscard) {
            btnSaveMoveLocation.setOnClickListener(LocationViewClickListener(this, 2))
        } else {
            btnSaveMoveLocation.setOnClickListener(LocationViewClickListener(this, 3))
        }
    }

    /**
     * Adjusts the built-in map controls, which are found through the view tags the map library
     * gives them.
     */
    fun setupMapControls(shouldShowMyLocationFab: Boolean) {
        if (shouldShowMyLocationFab) {
            try {
                // Enabling the my-location layer can throw without location permission. The
                // exception is printed and the controls are still adjusted.
                mapController?.setMyLocationEnabled(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val mapView = this.mapView
        if (mapView != null) {
            // Move the compass to the top start corner
            try {
                val compassIcon = mapView.findViewWithTag<View>("GoogleMapCompass")
                if (compassIcon != null) {
                    // The cast to RelativeLayout params can throw; the surrounding catch logs the
                    // failure and leaves the compass where it was.
                    val params = compassIcon.layoutParams as RelativeLayout.LayoutParams
                    params.addRule(RelativeLayout.ALIGN_PARENT_START)
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    // A rule value of 0 removes that rule, which drops the default right and
                    // bottom anchoring.
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
                    val context = requireContext()
                    // The top margin is 50 dp while the share plank is visible and 8 dp otherwise,
                    // so the compass stays clear of the plank.
                    val margin = AppUtils.dpToPx(
                        if (shareLocationPlank.visibility == View.VISIBLE) 50 else 8,
                        context
                    )
                    params.setMargins(AppUtils.dpToPx(8, requireContext()), margin, 0, 0)
                    compassIcon.layoutParams = params
                }
            } catch (e: Exception) {
                AppLogger.log("setupMap exception while setting up compass icon: " + e.message)
            }

            // Move the my-location button to the bottom end corner
            try {
                val myLocationIcon = mapView.findViewWithTag<View>("GoogleMapMyLocationButton")
                if (myLocationIcon != null) {
                    val params = myLocationIcon.layoutParams as RelativeLayout.LayoutParams
                    // The opposite corner to the compass: start and top rules are removed, end and
                    // bottom rules added, with 8 dp and 12 dp margins.
                    params.addRule(RelativeLayout.ALIGN_PARENT_START, 0)
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                    params.addRule(RelativeLayout.ALIGN_PARENT_END)
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    val margin = AppUtils.dpToPx(12, requireContext())
                    params.setMargins(0, 0, AppUtils.dpToPx(8, requireContext()), margin)
                    myLocationIcon.layoutParams = params
                }
            } catch (e: Exception) {
                AppLogger.log("setupMap exception while setting up my location icon: " + e.message)
            }
        }
    }

    /**
     * Shows the location permission explanation. The positive button runs the given callback and
     * cancel only dismisses.
     */
    fun showLocationRationale(callback: () -> Any?) {
        val context = requireContext()
        val message = getString(R.string.location_permission_msg, getString(R.string.bravatix))
        AppUtils.showConfirmDialog(
            context,
            null,
            SpannedString(message),
            getString(R.string.copy),
            ActionClickListener(callback, 2),
            getString(R.string.cancel),
            DialogDismissListener(28),
            true, null, true
        )
    }

    /**
     * Rebuilds every marker from scratch. Without a map it returns at once.
     */
    fun refreshMarkers() {
        val mapController = this.mapController ?: return
        try {
            // clear removes every marker, so all Marker references held in memberLocations and
            // pendingMarkers are stale until they are reassigned below.
            mapController.clear()
            // Updates locationPermissionFlow before drawing; the return value is not needed here.
            checkLocationPermission()

            // A pinned location replaces all other markers
            val pinned = lastLocation
            if (pinned != null) {
                val marker = createMarker(pinned)
                marker?.setTag(pinned)
            } else {
                // Set all markers
                for (entry in memberLocations.entries) {
                    // Assigning to existing keys during iteration is not a structural change, so
                    // iterating the HashMap stays valid.
                    val marker = createMarker(entry.key)
                    memberLocations[entry.key] = marker
                }

                for (entry in pendingMarkers.entries) {
                    val marker = createMarker(entry.key)
                    marker?.setTag(entry.key)
                    pendingMarkers[entry.key] = marker
                }
            }

            // Tags the markers and republishes, also in the pinned case where memberLocations
            // markers were not redrawn.
            notifyMarkerUpdates()
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    /**
     * Starts sharing with the contact given in the arguments. Without a non-blank user iuid it
     * shows an error toast instead.
     */
    fun startSharingLocation() {
        val iuid = contact?.user_iuid
        if (iuid != null && !iuid.isBlank()) {
            // Without the location permission it is asked first: its grant starts the sharing.
            if (!checkLocationPermission()) {
                isPermissionPending = true
                requestLocationPermission()
                return
            }
            // launchWhenStarted holds the sharing flow back until the view lifecycle is at least
            // STARTED.
            viewLifecycleOwner.lifecycleScope.launchWhenStarted { startSharingFlow(iuid) }
            return
        }
        AppUtils.showToast(getString(R.string.oops_something_went_wrong))
        AppLogger.log("User iuid not found, cannot start sharing location")
    }

    /**
     * Fits the camera to the markers, at most once while auto-zoom stays on.
     */
    fun zoomToMarkers() {

        if (mapController == null) return

        shareEnabledFlow.value

        if (!autoZoomEnabled) return

        // With no markers, the camera goes to the device's last known location instead.
        if (memberLocations.isEmpty()) {
            // Request last location
            requestLastLocation()
            return
        }

        // If there is just one marker, only zoom in on the marker
        if (memberLocations.size == 1) {
            // A single marker is centred at zoom 15 through moveCameraTo, because bounds of a
            // single point would give no useful zoom.
            try {
                val iterator = memberLocations.entries.iterator()
                if (iterator.hasNext()) {
                    val key = iterator.next().key
                    val lat = key.lat
                    val lon = key.lon
                    if (lat != null && lon != null) {
                        moveCameraTo(lat, lon)
                    } else {
                        AppLogger.log("lat or lon not found, could not zoom in")
                    }
                }
            } catch (e: Exception) {
                AppLogger.log("exception while zooming in for single marker: " + e.message)
            }
            return
        }

        // Build bounds that contain all markers, choosing the shorter way around the antimeridian
        try {
            // Latitude bounds are a plain min and max. Longitude keeps a west edge in rightLng and
            // an east edge in leftLng that may cross the antimeridian, and NaN marks that no point
            // was seen yet.
            var minLat = Double.POSITIVE_INFINITY
            var maxLat = Double.NEGATIVE_INFINITY
            var rightLng = Double.NaN
            var leftLng = Double.NaN

            for (entry in memberLocations.entries) {
                val lat = entry.key.lat
                val lon = entry.key.lon

                if (lat != null && lon != null) {
                    val item = LatLng(lat, lon)
                    minLat = Math.min(minLat, item.latitude)
                    maxLat = Math.max(maxLat, item.latitude)
                    val lng = item.longitude

                    // The first point sets both edges. A later point changes an edge only when it
                    // lies outside the current span: between the edges for a normal span, or
                    // outside the gap for a span crossing the antimeridian.
                    if (rightLng.isNaN()) {
                        rightLng = lng
                        leftLng = rightLng
                    } else if (
                        if (rightLng <= leftLng) !(rightLng <= lng) || !(lng <= leftLng)
                        else !(rightLng <= lng) && !(lng <= leftLng)
                    ) {
                        // The edge needing the smaller eastward or westward stretch moves. For
                        // example, with edges 170 and 170 and a new point at -170, the west
                        // stretch is 340 and the east stretch is 20, so leftLng becomes -170 and
                        // the span crosses the antimeridian.
                        if ((rightLng - lng + 360.0) % 360.0 < (lng - leftLng + 360.0) % 360.0) {
                            rightLng = lng
                        } else {
                            leftLng = lng
                        }
                    }
                }
            }

            // Fails when no marker had coordinates; the catch below logs this and the camera stays
            // put.
            Preconditions.checkState(!rightLng.isNaN(), "no included points")
            // rightLng goes into the southwest corner and leftLng into the northeast corner.
            // Bounds whose west edge is greater than the east edge wrap across the antimeridian.
            val bounds = LatLngBounds(LatLng(minLat, rightLng), LatLng(maxLat, leftLng))

            val width = resources.displayMetrics.widthPixels
            val height = resources.displayMetrics.heightPixels

            // Uses the screen size as the map size, with padding of 20% of the height: a 2000 px
            // tall screen gives 400 px.
            val cam = CameraUpdateFactory.newLatLngBounds(bounds, width, height, (height * 0.2).roundToInt())
            val mapController = this.mapController
            if (mapController != null) {
                mapController.animateCamera(cam)
                autoZoomEnabled = false
            }
        } catch (e: Exception) {
            AppLogger.log("exception while zoom and animating camera to markers: " + e.message)
        }
    }

    /**
     * Only request code 102 is handled. resultCode and data are not consulted, so any result makes
     * startSharingLocation run again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 102) {
            startSharingLocation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both location clients and the settings request are built once per fragment instance,
        // before any view exists.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())

        settingsClient = LocationServices.getSettingsClient(requireContext())

        val locationRequests = arrayListOf(ShareLocationUtils.createDefaultRequest())
        // The settings request wraps the default request from ShareLocationUtils and is the one
        // checked by refreshPermissionContainer.
        locationSettingsRequest = LocationSettingsRequest.Builder().addAllLocationRequests(locationRequests).setAlwaysShow(true).setNeedBle(false).build()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_location, container, false)
    }

    /**
     * Undoes onViewCreated's subscriptions: the bus subscription is disposed and the mode receiver
     * is unregistered. The receiver must have been registered on this view, or unregisterReceiver
     * throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
        locationSubscription = null
        requireActivity().unregisterReceiver(locationModeReceiver)
    }

    override fun onPause() {
        super.onPause()
        shareEnabledFlow.value
    }

    override fun onResume() {
        super.onResume()
        shareEnabledFlow.value
    }

    override fun onStop() {
        super.onStop()
        // Stops the location updates delivered to locationUpdateCallback whenever the fragment is
        // no longer visible.
        fusedLocationClient.removeLocationUpdates(locationUpdateCallback)
    }

    /**
     * Reads the arguments, looks up views, starts the flows and observers, and asks for the map.
     * requireArguments throws when no arguments were set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val contactJson = requireArguments().getString(ARG_CONTACT_JSON)
        // Gson returns null for a missing JSON string, which leaves contact null and makes
        // startSharingLocation show its error toast.
        contact = GsonProvider.getInstance().fromJson(contactJson, IContact::class.java)
        canWrite = requireArguments().getBoolean(ARG_CAN_WRITE, false)

        // Android 13 and newer use the typed getSerializable; older versions use the untyped call.
        // A value that is not a Card becomes null.
        val serializable: Serializable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getSerializable(ARG_CARD, Card::class.java)
        } else {
            requireArguments().getSerializable(ARG_CARD)
        }
        card = serializable as? Card

        val locationState = requireArguments().getString(ARG_LOCATION_STATE)
        // A missing state keeps the default of all locations. An unknown value selects the
        // specific-location mode.
        if (locationState != null) {
            locationMode = if (locationState == ALL_LOCATION) {
                AllLocationOption.allLocation
            } else if (locationState == PICK_LOCATION) {
                AllLocationOption.pickLocation
            } else {
                SpecificLocationOption.specificLocation
            }
        }

        locationViewModel = ViewModelProvider(this, LocationViewModelFactory2()).get(LocationViewModel2::class.java)

        btnRefresh = view.findViewById(R.id.btn_refresh)
        loader = view.findViewById(R.id.loader)
        shareLocationPlank = view.findViewById(R.id.share_location_plank)
        btnJoin = shareLocationPlank.findViewById(R.id.btn_join)
        tvTitle = shareLocationPlank.findViewById(R.id.tv_title)
        tvLive = shareLocationPlank.findViewById(R.id.tv_live)
        permissionContainer = view.findViewById(R.id.permission_container)
        containerTopButtons = view.findViewById(R.id.container_top_buttons)
        tvHeader = permissionContainer.findViewById(R.id.tv_header)
        tvSubHeader = permissionContainer.findViewById(R.id.tv_sub_header)
        locationTrackContainer = view.findViewById(R.id.track_location_container)
        locationTrackContainer.findViewById<TextView>(R.id.location_title_text)
        locationTrackingStop = locationTrackContainer.findViewById(R.id.location_tracking_stop_button)
        locationTitleText = view.findViewById(R.id.location_title_text)
        locationTrackText = view.findViewById(R.id.location_title_text)
        addressText = view.findViewById(R.id.address_text)
        progressBar = view.findViewById(R.id.progress_bar)
        contactsHeader = view.findViewById(R.id.contacts_header)
        timeText = view.findViewById(R.id.time_text)
        distanceText = view.findViewById(R.id.distance_text)
        bottomContainer = view.findViewById(R.id.bottom_container)
        bottomShimmerLoader = view.findViewById(R.id.bottom_container_shimmer_loader)
        btnSaveMoveLocation = view.findViewById(R.id.btn_save_move_location)
        btnDiscardMoveLocation = view.findViewById(R.id.btn_discard_move_location)
        tvMoveLocation = view.findViewById(R.id.move_location_text)

        // The loader and the refresh button appear only in all-locations mode, the only mode that
        // fetches member lists.
        loader.visibility = if (locationMode == AllLocationOption.allLocation) View.VISIBLE else View.GONE

        shareLocationPlank.visibility = View.GONE

        btnRefresh.visibility = if (locationMode == AllLocationOption.allLocation) View.VISIBLE else View.GONE

        if (locationMode == AllLocationOption.allLocation) {
            viewLifecycleOwner.lifecycleScope.launch { collectLocationFlow() }
        }

        locationSharingDao = AppDatabaseV2.getInstance(requireContext()).sharingDao

        if (locationMode == AllLocationOption.allLocation) {
            val dao = locationSharingDao
            val query = RoomSQLiteQuery.acquire(
                "SELECT SHARE_WITH_IUID FROM LOCATION_SHARING WHERE SHARING == 1",
                0
            )
            // Room LiveData for the iuids being shared with. It re-runs the query whenever the
            // LOCATION_SHARING table is invalidated and delivers only while the view is active.
            val shareWithIuidsLiveData = dao.__db.invalidationTracker
                .createLiveData(arrayOf("LOCATION_SHARING"), false, LocationSharingQuery(dao, query, 1))
            shareWithIuidsLiveData.observe(viewLifecycleOwner, Observer { LocationStateHandler(this, 3)(it) })
        }

        locationTrackingStop.setOnClickListener(LocationViewClickListener(this, 4))

        locationTrackContainer.setOnClickListener(LocationViewClickListener(this, 14))

        // Find the enclosing ViewPager2, if any, and stop it from swallowing map gestures
        var parentView: View? = view

        // Walks up through parent views until a ViewPager2 or the root is reached.
        while (parentView != null && parentView !is ViewPager2) {
            val parent = parentView.parent
            parentView = if (parent is View) parent else null
        }

        val pager = if (parentView is ViewPager2) parentView else null
        viewPager = pager
        // Turns off swiping on the pager, so horizontal drags pan the map instead of changing
        // pages.
        pager?.isUserInputEnabled = false

        // Hide draggable handle
        view.findViewById<View>(R.id.drag_handle_container).visibility = View.GONE

        btnRefresh.setOnClickListener(refreshClickListener)

        // The map fragment must exist in this layout under R.id.map; the cast fails otherwise.
        val fragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment

        fragment.getMapAsync(mapReadyCallbackHolder)

        // Kept so setupMapControls can find the built-in controls by tag once the map is ready.
        mapView = fragment.view

        permissionContainer.setOnClickListener(LocationViewClickListener(this, 5))

        // Checks the location settings right away, and again whenever locationModeReceiver fires.
        refreshPermissionContainer()

        viewLifecycleOwner.lifecycleScope.launch { startLiveStateObserver() }

        viewLifecycleOwner.lifecycleScope.launch { startLocationCollector() }

        viewLifecycleOwner.lifecycleScope.launch { startSharingStateObserver() }

        val imageRequests = Glide.with(requireContext())
        val resId = if (AppUtils.isDarkMode(requireContext())) {
            R.drawable.map_preview_dark
        } else {
            R.drawable.map_preview_light
        }
        // Loads a light or dark map preview image through Glide, matching the current theme.
        imageRequests.asDrawable().load(resId).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(view.findViewById<ImageView>(R.id.img_bg))

        locationViewModel.uiState.observe(
            viewLifecycleOwner,
            Observer { LocationStateHandler(this, 5)(it) }
        )

        // Receives ChatRoomState events from the bus until onDestroyView disposes the
        // subscription.
        disposable = RxEventBus.eventsOfType(ChatRoomState::class.java).subscribe(
            TaggedCallback(18, LocationStateHandler(this, 6))
        )

        // Registered last. Its unregistration in onDestroyView relies on this line having run for
        // the current view.
        requireActivity().registerReceiver(locationModeReceiver, IntentFilter("android.location.MODE_CHANGED"))
    }

    companion object {
        const val ARG_LOCATION_STATE: String = "key_location_state"
        const val ARG_CONTACT_JSON: String = "key_ic_json"
        const val ARG_CAN_WRITE: String = "key_can_write"
        const val ARG_CARD: String = "key_card"
        const val ALL_LOCATION: String = "all_location"
        const val PICK_LOCATION: String = "pick_location"
        const val ARG_SPECIFIC_LOCATION_JSON: String = "key_specific_location_data"

        @JvmStatic
        fun launchLocationSettings(
            locationFragment: LocationFragment,
            dialog: DialogInterface?
        ) {
            // Opens the location settings screen through settingsLauncher, then dismisses the
            // calling dialog if one was given.
            locationFragment.settingsLauncher.launch(AppUtils.getLocationSettingsIntent(locationFragment.mActivity))
            dialog?.dismiss()
        }

        @JvmStatic
        fun saveLocation(
            fragment: LocationFragment,
            latLng: LatLng,
            address: Address?,
            type: LocationUi.Companion.Type,
            place: String?,
            selector: String?,
            description: String?,
            locationUuid: String?
        ) {
            // Builds and saves the pin in the view's lifecycle scope, so the work stops with the
            // view.
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                CreatePinCoroutine(fragment, latLng, place, type, selector, description, locationUuid, address).run()
            }
        }

        @JvmStatic
        fun showLocationPreview(
            fragment: LocationFragment,
            locationResponse: ILocationResponse
        ) {
            // Opens the edit flow for a pinned location in the view's lifecycle scope.
            fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.editPinnedLocation(locationResponse) }
        }

        @JvmStatic
        fun getApiClient(fragment: LocationFragment): BravaTixApiClient3 {
            return fragment.apiClientLazy.value
        }

        @JvmStatic
        fun buildLocationResponse(
            fragment: LocationFragment,
            latLng: LatLng,
            address: Address?,
            type: LocationUi.Companion.Type,
            place: String?,
            selector: String?,
            description: String?,
            locationUuid: String?
        ): ILocationResponse {
            // Builds a new location response stamped with the current time. The type and place go
            // into the entity; the type, description, selector and location uuid go into the ui
            // part.
            val lat = latLng.latitude
            val timeMs = System.currentTimeMillis()
            val entity = LocationEntity(null, type.type, place)
            val ui = LocationUi(type.type, null, description, selector, locationUuid)
            return ILocationResponse(
                null, 1, "location", lat, latLng.longitude, null, null, null, null, null, null, null,
                false, timeMs, null, entity, ui, address, null, null
            )
        }

        @JvmStatic
        fun getHostActivity(fragment: LocationFragment): Activity {
            return fragment.mActivity
        }

        @JvmStatic
        suspend fun refreshLocations(
            fragment: LocationFragment,
            showAnimation: Boolean
        ) {
            // Switches to the main thread, because the views can only be touched there when this
            // is called from another dispatcher.
            withContext(Dispatchers.Main) {
                // true: a request starts, the refresh control spins; false: it is done.
                if (showAnimation) {
                    fragment.btnRefresh.isClickable = false
                    fragment.loader.visibility = View.VISIBLE
                } else {
                    fragment.hideRefreshLoader()
                }
            }
        }

        @JvmStatic
        fun showLocationConfirmation(
            locationFragment: LocationFragment,
            message: String,
            callback: () -> Any?
        ) {
            // Three-button dialog: settings runs the callback, cancel dismisses, and got-it goes
            // to a ClickDispatcher holding this fragment and the message.
            AppUtils.showThreeButtonDialog(
                locationFragment.requireContext(),
                null,
                SpannableString(message),
                locationFragment.getString(R.string.goto_settings),
                ActionClickListener(callback, 3),
                locationFragment.getString(R.string.cancel),
                DialogDismissListener(28),
                locationFragment.getString(R.string.got_it),
                ClickDispatcher(7, locationFragment, message),
                true, null, true, null
            )
        }

        /**
         * Stops sharing for the given user iuid, in this order: a null iuid shows an error toast,
         * no network shows a connection toast, and otherwise the stop job runs once the view is
         * started.
         */
        @JvmStatic
        fun stopSharingLocation(fragment: LocationFragment, iuid: String?) {
            AppLogger.log("LocationLogs stop location sharing called, userIuid: $iuid")

            if (iuid == null) {
                AppLogger.log("User iuid not found, cannot stop sharing location")
                AppUtils.showToast(fragment.getString(R.string.oops_something_went_wrong))
            } else if (!DialogUtils.isNetworkAvailable(fragment.mActivity)) {
                AppUtils.showToast(fragment.getString(R.string.error_msg_please_make_sure_you_are_connected))
            } else {
                fragment.viewLifecycleOwner.lifecycleScope.launchWhenStarted { SharingSessionJob(fragment, iuid).run() }
            }
        }

        /**
         * Stores the map, styles it, places its controls, then loads content according to
         * locationMode.
         */
        @JvmStatic
        fun onMapReady(fragment: LocationFragment, googleMap: GoogleMap) {
            fragment.mapController = googleMap

            // In dark mode a raw-resource style is applied; light mode keeps the default map
            // style.
            if (AppUtils.isDarkMode(fragment.mActivity)) {
                fragment.mapController?.setMapStyle(MapStyleOptions.loadRawResourceStyle(fragment.mActivity, R.raw.map_style_dark))
            }

            googleMap.configureUi()

            // The current compassVisibleFlow value is passed as the my-location flag to
            // setupMapControls.
            fragment.setupMapControls(fragment.compassVisibleFlow.value)

            googleMap.setOnCameraIdleListener(LocationMapCallbacks(fragment, 11))

            val mode = fragment.locationMode
            when {
                mode == AllLocationOption.allLocation -> {
                    // Draws any markers already known, then asks for fresh data.
                    fragment.refreshMarkers()
                    // Posts an event asking for a refresh that is neither a hard refetch nor
                    // silent, for whichever subscriber handles location_view_fragment_v2 events.
                    val event = MqttEventPayload("location_view_fragment_v2")
                    event.valueMap.put("refresh", "refresh_data")
                    event.valueMap.put("is_hard_refetch", false)
                    event.valueMap.put("fetch_silently", false)
                    RxEventBus.postEvent(event)

                    val mapController = fragment.mapController
                    if (mapController != null) {
                        // Long-click and marker-click listeners are set only in all-locations
                        // mode.
                        mapController.setOnMapLongClickListener(LocationMapCallbacks(fragment, 9))
                    }

                    fragment.mapController?.setOnMarkerClickListener(LocationMapCallbacks(fragment, 10))
                }

                mode == AllLocationOption.pickLocation -> fragment.requestLastLocation()

                mode is SpecificLocationOption -> {
                    val locationJson = fragment.requireArguments().getString(ARG_SPECIFIC_LOCATION_JSON)
                    if (locationJson != null) {
                        try {
                            val locationResponse =
                                GsonProvider.getInstance().fromJson(locationJson, ILocationResponse::class.java)
                            // The parsed location goes through onMemberLocationsFetched as a
                            // one-item list, so it gets a marker and a zoom to 15. A parse failure
                            // is logged and leaves the map empty.
                            fragment.onMemberLocationsFetched(listOf(locationResponse))
                        } catch (e: Exception) {
                            AppLogger.log("SpecificLocation: failed to parse location data json: " + e.message)
                        }
                    }
                }

                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        fun onPermissionResult(
            locationFragment: LocationFragment,
            permissions: Map<String, Boolean>
        ) {
            // Counts as granted when any entry is true, so coarse location alone is enough. An
            // empty result map counts as denied.
            var granted = false
            for (entry in permissions.entries) {
                granted = granted or entry.value
            }

            if (granted) {
                val flow = locationFragment.locationPermissionFlow
                // Loops until compareAndSet wins, which only happens when no other writer changed
                // the value in between.
                while (true) {
                    val current = flow.value
                    if (flow.compareAndSet(current, true)) break
                }

                // Redraws the markers, which can now use location, then zooms to them.
                locationFragment.refreshMarkers()

                locationFragment.zoomToMarkers()
                // A sharing held back for the permission starts now.
                if (locationFragment.isPermissionPending) {
                    locationFragment.startSharingLocation()
                    locationFragment.isPermissionPending = false
                }
            } else {
                val flow = locationFragment.locationPermissionFlow
                while (true) {
                    val current = flow.value
                    if (flow.compareAndSet(current, false)) break
                }

                // The settings dialog appears when the system would not show a rationale for at
                // least one of the two permissions, for example after the user chose not to be
                // asked again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        locationFragment.mActivity,
                        "android.permission.ACCESS_COARSE_LOCATION"
                    ) || !ActivityCompat.shouldShowRequestPermissionRationale(
                        locationFragment.mActivity,
                        "android.permission.ACCESS_FINE_LOCATION"
                    )
                ) {
                    try {
                        AppUtils.showAlertDialog(
                            locationFragment.mActivity,
                            null,
                            SpannedString(
                                locationFragment.getString(R.string.location_members_permission_denied)
                            ),
                            locationFragment.getString(R.string.copy),
                            // Opens the app's settings; settingsLauncher re-checks the permission on return.
                            DialogInterface.OnClickListener { dialog, _ ->
                                locationFragment.settingsLauncher.launch(AppUtils.getAppSettingsIntent(locationFragment.requireContext()))
                                dialog.dismiss()
                            },
                            locationFragment.getString(R.string.cancel),
                            DialogDismissListener(4),
                            true, null
                        )
                    } catch (e: Exception) {
                        AppLogger.log("error while showing alert dialog, error: " + e.message)
                    }
                }
            }
        }
    }
}
