/*
 * Carries out the map screen's reactions on behalf of the owning LocationFragment. The
 * constructor's kind fixes which branch of invoke every call runs, so one class serves as several
 * separate callbacks. Most branches change the owner's state flows, move the camera, refresh
 * markers or ask for location permission. The event branch also opens dialogs and starts a
 * service. Branches share state only through the owner: isPermissionPending is consumed by kind 0,
 * and isMapReady is set by the live-pin event and consumed by kind 6.
 */
package app.location

import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Looper
import android.os.RemoteException
import android.provider.Settings
import android.text.SpannedString
import app.attachment.DialogDismissListener
import app.chat.observers.ChatRoomState
import helpers.NotificationChannelHelper
import app.debug.listeners.ClickDispatcher
import app.dispatch5.TypedCallbackDispatcher
import app.location.sharing.LocationStateHolder
import app.service.LocationServiceController
import app.location.sharing.ShareLocationUtils
import app.location.ui2.AddEditPinDialog
import app.videocompression.ErrorLogger
import com.google.android.gms.internal.maps.zzc
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.bravatix.models.LocationUi
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.CacheManager
import kotlinx.coroutines.flow.update
import net.BravaTix.R

/**
 * Callback used by [LocationFragment]; [kind] selects which reaction runs.
 */
class LocationStateHandler(
    val owner: LocationFragment,
    val kind: Int
) : Function1<Any?, Unit> {

    /**
     * The type of input depends on kind: 0 takes a Boolean, 3 a List, 4 a nullable Location, 5 a
     * LocationEvent and 6 a ChatRoomState. Kinds 1 and 2, and any kind above 6, ignore it. Passing the
     * wrong type throws ClassCastException.
     */
    override operator fun invoke(input: Any?) {
        when (this.kind) {
            0 -> {
                // A false result does nothing, so isPermissionPending stays set and a deferred
                // share is not started.
                if (input as Boolean) {
                    this.owner.locationPermissionFlow.update { true }
                    this.owner.refreshMarkers()
                    this.owner.zoomToMarkers()
                    // Sharing starts only when an earlier request was held back waiting for
                    // permission. The flag is cleared afterwards so that a later grant does not
                    // start sharing a second time.
                    if (this.owner.isPermissionPending) {
                        this.owner.startSharingLocation()
                        this.owner.isPermissionPending = false
                    }
                }
            }

            1 -> {
                this.owner.compassVisibleFlow.update { true }
                // Markers are refreshed and zoomed only when permission is already held. Otherwise
                // this branch only launches the request for both coarse and fine location.
                if (!this.owner.checkLocationPermission()) {
                    this.owner.requestPermissionsLauncher.launch(arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"))
                } else {
                    this.owner.refreshMarkers()
                    this.owner.zoomToMarkers()
                }
            }

            2 -> {
                this.owner.compassVisibleFlow.update { true }
            }

            3 -> {
                // The share toggle is true only when the contact's user_iuid appears in the list;
                // for example ["a","b"] with user_iuid "b" gives true. With no contact or a null
                // user_iuid the flow keeps its previous value.
                val allowedIuids = input as List<*>
                val contact = this.owner.contact
                if (contact != null) {
                    val tempUserIuid = contact.user_iuid
                    if (tempUserIuid != null) {
                        this.owner.shareEnabledFlow.update { allowedIuids.contains(tempUserIuid) }
                    }
                }
            }

            4 -> {
                // Without a known location, updates are requested from the fused client with the
                // default request and the owner's callback, on the calling thread's looper. With a
                // location, the camera moves to it directly.
                val location = input as Location?
                if (location == null) {
                    this.owner.fusedLocationClient.requestLocationUpdates(ShareLocationUtils.createDefaultRequest(), this.owner.locationUpdateCallback, Looper.myLooper())
                } else {
                    this.owner.moveCameraTo(location.latitude, location.longitude)
                }
            }

            5 -> {
                val it = input as LocationEvent
                when (it) {
                    is OnDeletePin -> {
                        // Only a confirmation dialog is shown here. The delete is left to the
                        // positive button's listener, which is given the event.
                        val context = this.owner.requireContext()
                        val title = SpannedString(this.owner.getString(R.string.loc_delete_pin_title))

                        val positiveLabel = this.owner.getString(R.string.loc_delete)

                        val positiveClickListener = ClickDispatcher(6, this.owner, it)
                        val negativeLabel = this.owner.getString(R.string.doc_action_cancel)

                        val negativeClickListener = DialogDismissListener(28)
                        AppUtils.showAlertDialog(context, null, title, positiveLabel, positiveClickListener, negativeLabel, negativeClickListener, false, null, true)
                    }

                    TrackingMode.RESET -> {
                        // Both fields are cleared before refreshMarkers runs, so the refresh sees
                        // neither the old subscription nor the last iuid.
                        this.owner.locationSubscription = null
                        this.owner.lastIuid = null
                        this.owner.refreshMarkers()
                    }

                    is OnEditPin -> {
                        val listener = LocationUpdateListener(it, this.owner)
                        // Falls back to the PIN type when ui or its type is null. The !! throws if
                        // that PIN constant has a null type.
                        val type = it.location.ui?.type ?: LocationUi.Companion.Type.PIN.type!!
                        val address = it.location.address

                        // The ui value is passed as an emoji only for the EMOJI type and is
                        // dropped for every other type.
                        val emoji = if (it.location.ui?.type == LocationUi.Companion.Type.EMOJI.type) it.location.ui?.value else null

                        val color = it.location.ui?.color
                        val description = it.location.ui?.note
                        // The entity label takes precedence over the ui label.
                        val title = it.location.entity?.label ?: it.location.ui?.label
                        AddEditPinDialog.newInstance(listener, title, description, color, emoji, type, address).show(this.owner.childFragmentManager, "add_edit_pin")
                    }

                    is OnLiveLocationPinned -> {
                        val context = this.owner.requireContext()
                        val cachedUsers = this.owner.contactsByIuid
                        val cachedLocation = it.location
                        // The display name comes from the owner's contact map, keyed by the
                        // entity's iuid. It falls back to the entity label and is null if neither
                        // exists.
                        val contactByEntityIuid = cachedUsers[cachedLocation.entity?.iuid]
                        val entityName = contactByEntityIuid?.nameForDisplay ?: cachedLocation.entity?.label
                        val containerUserIuid = this.owner.contact?.user_iuid
                        val cardIuid = this.owner.card?.iuId
                        val iuidList = this.owner.pendingMarkers.keys.toList()
                        val userIuidList = this.owner.memberLocations.keys.toList()
                        var currentZoom: Float? = null
                        val map = this.owner.mapController
                        // The zoom extra is added only when both the map and its camera position
                        // are present; otherwise it is left out.
                        if (map != null) {
                            // Reads the current camera position of the map
                            val position: CameraPosition? = map.cameraPosition
                            if (position != null) {
                                currentZoom = position.zoom
                            }
                        }
                        val data = Intent(context, LocationStateHolder::class.java)
                        try {
                            data.putExtra("extras_command", "start")
                            data.putExtra("extras_container_user_iuid", containerUserIuid)
                            data.putExtra("extras_card_iuid", cardIuid)
                            data.putExtra("extras_entity_name", entityName)
                            if (currentZoom != null) {
                                data.putExtra("extras_zoom_level", currentZoom)
                            }

                            // These objects are not put into the intent. Each is stored in
                            // CacheManager under a fresh key, and only the four keys travel as
                            // extras: the location, the user map, the pinned iuid list and the
                            // member iuid list.
                            val locationCacheKey = AppUtils.generateUniqueKey()
                            val icCacheKey = AppUtils.generateUniqueKey()
                            val pinnedLocKey = AppUtils.generateUniqueKey()
                            val membersLocKey = AppUtils.generateUniqueKey()
                            CacheManager.put(cachedLocation, locationCacheKey)
                            CacheManager.put(cachedUsers, icCacheKey)
                            CacheManager.put(iuidList, pinnedLocKey)
                            CacheManager.put(userIuidList, membersLocKey)
                            data.putExtra("extras_location_cache_key", locationCacheKey)
                            data.putExtra("extras_ic_cache_key", icCacheKey)
                            data.putExtra("extras_pinned_loc_list", pinnedLocKey)
                            data.putExtra("extras_members_loc_list", membersLocKey)
                            // On API 26 and above the helper starts the service in the foreground;
                            // below that it uses plain startService. Any exception while building
                            // or starting is logged, and the branch continues.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannelHelper.startForegroundService(context, data)
                            } else {
                                context.startService(data)
                            }
                        } catch (e: Exception) {
                            ErrorLogger.logException(e, "Exception while starting service: ")
                        }

                        // isMapReady is set whether or not the service started. Kind 6 reads it to
                        // zoom once when tracking begins.
                        this.owner.isMapReady = true
                        // The dialog appears only while the app lacks permission to draw over
                        // other apps.
                        if (!Settings.canDrawOverlays(this.owner.requireContext())) {
                            AppUtils2.showStoragePermissionDialog(this.owner.requireContext(), TypedCallbackDispatcher(this.owner, 2))
                        }
                    }

                    TrackingMode.STOP -> {
                        LocationServiceController.stop(this.owner.requireContext())
                    }

                    is OnMovePin -> {
                        // A null lat or lon makes !! throw. The catch prints that error, and the
                        // store, hide and refresh steps below still run. The camera animates only
                        // when mapController is non-null.
                        try {
                            val map = this.owner.mapController
                            if (map != null) {
                                val lat = it.location.lat!!
                                val lon = it.location.lon!!
                                map.animateCamera(CameraUpdateFactory.newLatLng(LatLng(lat, lon)))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // These steps run whatever happened to the camera: the location is stored,
                        // the move controls are hidden and the markers are redrawn.
                        this.owner.lastLocation = it.location
                        this.owner.showMoveLocationControls(false)
                        this.owner.refreshMarkers()
                    }
                }
            }

            6 -> {
                val it = input as ChatRoomState
                // The zoom happens only for the first "live_location_tracking_started" state after
                // a live pin. Clearing isMapReady turns later states with that name into no-ops
                // until the live-pin event sets it again.
                if (this.owner.isMapReady && it.name == "live_location_tracking_started") {
                    this.owner.isMapReady = false
                    this.owner.zoomToMarkers()
                }
            }

            else -> {
                // Any kind outside 0 to 6 lands here: it shows the compass and leaves the
                // permission request to the owner.
                this.owner.compassVisibleFlow.update { true }
                this.owner.requestLocationPermission()
            }
        }
    }
}
