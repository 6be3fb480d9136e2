/*
 * A foreground service that requests fused location updates, records each fix into shared debug
 * flows and uploads it off the main thread. onCreate runs in a fixed order: it resets the sharing
 * state and stamps the start battery into debugExtra, builds the API client and the request, and
 * starts updates and the foreground notification. Then, for a logged-in user, it observes the
 * active sharing rows, schedules periodicUploadRunnable and subscribes to string events. Both the
 * fused callback and the timer feed recordLocation, told apart by fromCallback. The companion's
 * flows and settings are process-wide, so debug screens read them through LiveData. onDestroy
 * undoes each registration and stamps the end battery.
 */
package com.bravatix.location.service

import android.content.Context
import android.location.Location
import android.os.BatteryManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.map
import androidx.lifecycle.asLiveData
import androidx.room.RoomSQLiteQuery
import android.content.pm.ServiceInfo
import app.vellevan.FunctionDispatcher
import app.vellevan.ProviderFactory
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationRequest
import com.google.gson.Gson
import com.bravatix.location.models.LocationDebugExtra
import com.bravatix.location.models.LocationDebugStat
import com.bravatix.location.models.LocationSharingUI
import com.bravatix.restapi2.BravaTixApiClient3
import com.bravatix.utils.AppLogger
import com.bravatix.utils.GsonProvider
import com.eltavik.helperclasses.AccountDataStore
import app.location.ui2.TaggedCallback
import app.dialogs.LiveDataObserver
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.bravatix.datacache.DataCallback
import app.location.sharing.LocationSharingCallback
import app.location.sharing.LocationStateCollector
import app.location.sharing.LocationUploader
import app.location.sharing.ShareLocationUtils
import app.location.ui.LocationFlows
import app.location.ui.LocationState
import app.location.ui.LocationUpdateCallback
import app.network.ApiClientFactory
import app.chat.observers.RxEventBus
import app.feed.query.LocationRepository
import app.feed.query.LocationSharingQuery
import app.feed.query.SharingRepository
import app.media.upstream.TaskRunnable

class ShareLocationService : LifecycleService() {

    /**
     * Holds the event bus subscription made in onCreate; onDestroy disposes it.
     */
    val disposables = CompositeDisposable()

    companion object {
        @JvmField
        val debugStats: MutableStateFlow<MutableList<LocationDebugStat>> =
            MutableStateFlow(mutableListOf())
        val debugExtra: MutableStateFlow<LocationDebugExtra?> =
            MutableStateFlow(null)
        // These expose the two flows to lifecycle-aware observers such as debug screens.
        val debugStatsLiveData = debugStats.asLiveData()
        val debugExtraLiveData = debugExtra.asLiveData()

        // onCreate reads this once, when it posts the first periodic run, so a change takes effect
        // only at the next service start.
        @JvmField
        var initialDelayMs = 1 * 60 * 1000L // 1 minute
        var timerIntervalMs = 20 * 1000L // 20 seconds
        var retryDelayMs = 20 * 1000L // 20 seconds

        // The location request settings of the debug sheet (LocationUploadSettingsFragment), and
        // a custom config with its note; "reset to defaults" restores these values.
        var updateIntervalMs = 60 * 1000L
        var fastestIntervalMs = 20 * 1000L
        var maxWaitTimeMs = 20 * 1000L
        var customConfig: String? = null
        var customConfigNote: String? = null

        var defaultAccuracy: Float? = null
        var lastBatteryLevel: Int? = null

        @JvmStatic
        fun recordLocation(service: ShareLocationService, location: Location?, fromCallback: Boolean) {
            service.lastUpdateTime = System.currentTimeMillis()
            if (location == null) {
                AppLogger.error("current location is null, cannot upload to server")
                return
            }
            debugStats.update { currentStats ->
                val source = if (fromCallback) "callback" else "timer"
                val timestamp = System.currentTimeMillis()
                val request = service.locationRequest
                val distance = request.minUpdateDistanceMeters
                // short label for the known request presets, otherwise distance and priority
                val methodType = if (distance == 1000.0f && request.priority == 104) {
                    "low"
                } else if (distance == 10.0f && request.priority == 102 || distance == 0.0f && request.priority == 100) {
                    "med"
                } else {
                    when (request.priority) {
                        100 -> "$distance, high accuracy"
                        102 -> "$distance, balanced power accuracy"
                        104 -> "$distance, low power accuracy"
                        105 -> "$distance, passive accuracy"
                        else -> "$distance, unknown accuracy"
                    }
                }
                // The battery read runs inside update, and update may run its lambda again if
                // another thread changes the flow at the same moment.
                val batteryManager = service.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
                val batteryPerc = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                batteryManager.isCharging
                val newLog = LocationDebugStat(
                    location,
                    timestamp,
                    source,
                    methodType,
                    batteryPerc
                )
                currentStats.toMutableList().apply { add(newLog) }
            }

            // The upload runs on the IO dispatcher in the service scope, so cancelling scopeJob in
            // onDestroy also cancels uploads that are still running. Under the SupervisorJob, a
            // failed upload does not cancel the others.
            service.coroutineScope.launch(Dispatchers.IO) { LocationUploader(location, service).upload() }
        }

        // Each field is read from debugExtra.value on its own; if no record exists yet, every
        // value prints as null.
        fun logDebugExtra() {
            val batteryStart = debugExtra.value?.batteryPercStart
            val batteryEnd = debugExtra.value?.batteryPercEnd
            val noOfApiCalls = debugExtra.value?.noOfApiCalls
            val noOfMqttCalls = debugExtra.value?.noOfMqttCalls
            val fusedCallbackCount = debugExtra.value?.callbackCount
            AppLogger.log(
                "LocUploadLogs",
                "BatteryStart $batteryStart %, BatteryEnd: $batteryEnd, noOfApiCalls: $noOfApiCalls, noOfMqttCalls: $noOfMqttCalls, fusedCallbackCount: $fusedCallbackCount"
            )
        }
    }

    /**
     * These are assigned in onCreate. recordLocation reads locationRequest and onDestroy uses
     * fusedLocationClient, so neither may run before onCreate.
     */
    lateinit var locationRequest: LocationRequest
    lateinit var fusedLocationClient: FusedLocationProviderClient
    lateinit var apiClient: BravaTixApiClient3

    /**
     * Milliseconds since the epoch of the last recordLocation call; 0 until the first one.
     */
    @JvmField var lastUpdateTime = 0L
    @JvmField var lastLocation: Location? = null
    /**
     * Children of a SupervisorJob fail on their own; onDestroy cancels this job, which ends every
     * coroutine launched in coroutineScope.
     */
    private val scopeJob = SupervisorJob()
    val coroutineScope =
        CoroutineScope(Dispatchers.Main + scopeJob)

    /**
     * The shares shown in the notification; fallbackRunnable replaces entries in place to attach a
     * contact.
     */
    val extraLocationItems = ArrayList<LocationSharingUI>()

    @Suppress("UNCHECKED_CAST")
    val lazyLocationRepository = lazy(ProviderFactory(26)) as Lazy<LocationRepository>
    private val lazyLocationSharingDao by lazy(ProviderFactory(27))
    private val locationCallback = LocationUpdateCallback(this, 1)
    /**
     * Runs periodicUploadRunnable on the main thread; onDestroy removes any pending post.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    val periodicUploadRunnable = TaskRunnable(this, 21)
    /** The contacts of the shares arriving (cache or server): the notification is built again with their names. */
    val fallbackRunnable = object : DataCallback {
        override fun onDataReceivedProgress(percent: Int) {}
        // An object that is not UserContactData gives a null contact, so nothing changes, yet the
        // notification is still rebuilt. An indexed loop is used because copy() returns a new item
        // that must be written back into the list.
        override fun onDataReceived(`object`: Any?, isFromCache: Boolean) {
            val contact = (`object` as? com.bravatix.models.UserContactData)?.iContact
            // The share with that contact gets it, so the notification names it.
            for (i in extraLocationItems.indices) {
                if (contact != null && extraLocationItems[i].locationSharing.share_with_iuid == contact.user_iuid) extraLocationItems[i] = extraLocationItems[i].copy(iContact = contact)
            }
            startForegroundNotification(LocationFlows.LAST_NOTIFY_EXPANDED.value)
        }
        override fun onError(err_code: String?, err_message: String?, errDetails: String?) {}
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.log(
            "LocUploadLogs",
            "onCreate called"
        )
        // reset device state of sharing location flag while starting this service
        LocationState.resetState(null, false)

        // Replaces any earlier session record with a fresh one holding the start time, the start
        // battery (-1 if the read fails), no end values and zeroed counters.
        debugExtra.update {
            val startTime = System.currentTimeMillis()
            var batteryPercStart = -1
            try {
                val batteryManager = getSystemService(Context.BATTERY_SERVICE) as BatteryManager
                val capacity = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                batteryManager.isCharging
                batteryPercStart = capacity
            } catch (e: Exception) {
            }
            LocationDebugExtra(startTime, null, batteryPercStart, null, 0, 0, 0)
        }
        logDebugExtra()

        // Initialize API client
        AccountDataStore.getInstance(applicationContext).context
        // The getInstance call with the application context comes before the static reads of
        // getSyncToken here and hasMci below.
        val authToken = AccountDataStore.getSyncToken()
        val context = applicationContext
        val gson = GsonProvider.getGson()
        apiClient = ApiClientFactory.createApiClientV3(
            context,
            authToken,
            gson,
            60
        )

        // The request must exist before startLocationUpdates, and recordLocation reads it for
        // every stat label.
        locationRequest = ShareLocationUtils.createBatteryAwareRequest(this)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(applicationContext)
        startLocationUpdates()
        // The foreground notification starts before the login check, so it is shown even when the
        // service stops right after.
        startForegroundNotification(LocationFlows.isSharingFlow.value as Boolean)

        if (!AccountDataStore.hasMci()) {
            AppLogger.error("user is not logged in, terminating share location service")
            // stopSelf does not end onCreate, so the handler post, bus subscription and collector
            // below still start; onDestroy removes them.
            stopSelf()
        } else {
            try {
                val dao = lazyLocationSharingDao as SharingRepository
                val query = RoomSQLiteQuery.acquire(
                    "SELECT * FROM LOCATION_SHARING WHERE SHARING == 1 ORDER BY label",
                    0
                )
                // The invalidation tracker runs the query again whenever LOCATION_SHARING changes;
                // the false flag marks it as outside a transaction. It is observed with the
                // service as lifecycle owner, so observation ends when the service is destroyed.
                val data = dao.__db.invalidationTracker.createLiveData(
                    arrayOf("LOCATION_SHARING"),
                    false,
                    LocationSharingQuery(dao, query, 2)
                ).map(FunctionDispatcher(14))
                data.observe(
                    this,
                    LiveDataObserver(14, LocationSharingCallback(this, 1))
                )
            } catch (e: Exception) {
                // Any failure while setting up the observation stops the service.
                AppLogger.error("error while observing document status: ${e.message}")
                stopSelf()
            }
        }

        // With the defaults, the first periodic run happens 60000 ms after creation.
        mainHandler.postDelayed(periodicUploadRunnable, initialDelayMs)
        disposables.add(
            RxEventBus.eventsOfType(String::class.java)
                .subscribe(TaggedCallback(7, LocationSharingCallback(this, 0)))
        )

        // The collector runs on the main dispatcher in the service scope and ends when scopeJob is
        // cancelled.
        coroutineScope.launch { LocationStateCollector(this@ShareLocationService).collect() }
    }

    /**
     * start fused location provider updates
     * gets called on first start
     */
    fun startLocationUpdates() {
        // Updates arrive on the main looper. A failure, such as a SecurityException when location
        // permission is missing, is only logged, and the service keeps running without fused
        // updates.
        try {
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
            )
        } catch (e: Exception) {
            AppLogger.error("exception while requesting location updates via fused provider, error: ${e.message}")
        }
    }

    /**
     * moves the service to the foreground with the location sharing notification
     */
    fun startForegroundNotification(isSharingFlow: Boolean) {
        // The notification is built from extraLocationItems on every call. Since the id stays the
        // same, a later call replaces the shown notification, which fallbackRunnable relies on.
        val notification =
            ShareLocationUtils.buildNotification(applicationContext, isSharingFlow, extraLocationItems)
        // From Q on, the foreground start names the location service type. Both use the fixed id
        // 5495.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                5495,
                notification.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
            )
        } else {
            startForeground(
                5495,
                notification.build()
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log(
            "LocUploadLogs",
            "onDestroy called"
        )
        // Cancelling the scope first stops pending uploads and the state collector. Removing the
        // updates and the handler post then stops both sources that call recordLocation.
        scopeJob.cancel()
        disposables.dispose()

        fusedLocationClient.removeLocationUpdates(locationCallback)
        mainHandler.removeCallbacks(periodicUploadRunnable)
        debugExtra.update { currentExtra ->
            currentExtra?.let { extra ->
                val endTime = System.currentTimeMillis()
                var batteryPercEnd = -1
                try {
                    val batteryManager = getSystemService(Context.BATTERY_SERVICE) as BatteryManager
                    val capacity = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                    batteryManager.isCharging
                    batteryPercEnd = capacity
                } catch (e: Exception) {
                }
                extra.copy(
                    sharingTimeEnd = endTime,
                    batteryPercEnd = batteryPercEnd
                )
            }
        }
        logDebugExtra()
    }
}
