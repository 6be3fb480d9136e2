package app.callbacks

import analytics.AnalyticsHelper
import android.content.Context
import android.content.res.Resources
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Handler
import android.os.Parcel
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Spinner
import android.widget.SpinnerAdapter
import app.cache.loader.ContactsListV2Loader
import app.vellevan.CardOrderHolder
import connection.api.ConnectionCallback
import app.contacts.connection.ContactConnectionManager
import app.dialogs.BaseDialogFragment
import app.dialogs.ConnectionDialogFragment
import app.dialogs.ConnectionSharingDialog
import app.dialogs.ContactIdDialogFragment
import app.dialogs.DialogCallbacks
import app.dialogs.SharingModeListener
import app.fullscreen.FullScreenImageFragment
import app.login.MediaFormatHolder
import app.support.CommonUtils
import audio.AudioRendererHolder
import audio.DispatchRunnable
import com.google.android.gms.internal.base.zaa
import com.google.android.gms.internal.base.zac
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzmk
import com.google.android.gms.internal.mlkit_vision_text_common.zzbu
import com.google.android.gms.internal.mlkit_vision_text_common.zzl
import com.google.android.gms.internal.mlkit_vision_text_common.zzu
import com.google.android.gms.internal.mlkit_vision_text_common.zzy
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.vision.documentscanner.internal.GmsDocumentScanningDelegateActivity
import com.bravatix.activities.ValueAddedListener
import com.bravatix.adapters.homescreenv2.adapters.SpinnerItemsAdapter
import com.bravatix.models.ApiError
import com.bravatix.models.ConnectionResponse
import com.bravatix.models.ResponseIContactsListApiV2
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ErrorReporter
import com.bravatix.utils.Logger
import com.bravatix.utils.PermissionUtils
import com.iuser.models.UsernameUpdateResponseModel
import contacts.ConfirmListener
import contacts.ContactsRowClick
import app.background.work.DialogCallback
import editor.EventEditorHolder
import imageeditor.ImageEditorHolder
import imaging.BrightnessListener
import inject.DependencyProvider
import ioutil.IoUtils
import literals.ClassLiteral
import media.MediaEventListener
import mediautil.MediaLog
import mediautil.MimeTypeUtils
import mediautil.SdkInfo
import metadata.ArrayValueCollector
import metadata.ClassHeaderReader
import names.QualifiedClassId
import names.SimpleName
import progress.ProgressListener
import provider.ValueProvider
import retrofit.RetrofitError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import rxfunctions.ItemConsumer
import rxfunctions.ItemFunction
import rxoperators.ZipCoordinator
import rxutil.NullChecks
import scheduling.PriorityConfig
import scheduling.SchedulerFlag
import scheduling.SchedulerSettings
import spinner.CustomValueListener
import storage.FileStore
import app.media.upstream.TaskRunnable
import telemetry.TelemetryLoggingClient
import telemetry.TelemetryLoggingService
import textmodel.ElementMapper
import textmodel.TextBlockResult
import textrecognition.RecognizerDefaults
import time.TimeSource
import time.TimeSources
import transport.Priority
import ui.UiUtils
import visitors.ArgumentVisitor
import visitors.ArrayArgumentVisitor
import java.io.File
import java.io.FileInputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.CountDownLatch
import org.json.JSONObject

/**
 * Shared callback object; [kind] selects the behaviour and [target] holds the object it acts on.
 */
class CallbackDispatcher(var target: Any?, val kind: Int) :
    CoverPhotoInfo, Callback<Any>, ValueProvider, MediaEventListener, ItemConsumer, ItemFunction,
    BrightnessListener, CustomValueListener, ConfirmListener, OnFailureListener,
    OnCompleteListener<Any>, zzu, ProgressListener,
    com.google.android.gms.common.api.internal.u_2,
    SharingModeListener, ArgumentVisitor {

    /**
     * Values fill the 9-element array from index 0; more than 9 entries throws, and fewer leave
     * the rest at zero.
     */
    constructor(values: FloatArray) : this(FloatArray(9), 29) {
        val length = values.size
        for (index in 0 until length) {
            (target as FloatArray)[index] = values[index]
        }
    }

    constructor(kind: Int) : this(
        when (kind) {
            // Kind 14 starts with a null target, kind 9 with a CardOrderHolder, and any other kind
            // with the default time source.
            9 -> CardOrderHolder(2)
            14 -> null
            else -> TimeSources.DEFAULT
        },
        kind
    )

    constructor(store: FileStore) : this(File(store.filesDir as File, "com.crashlytics.settings.json"), 28)

    constructor(resources: Resources) : this(resources, 0)

    /**
     * The limit must lie between 0 and bytes.size or limit() throws; bytes past it are treated as
     * absent by readShortAt. Multi-byte reads are big-endian.
     */
    constructor(bytes: ByteArray, limit: Int) : this(
        (ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN) as Buffer).limit(limit) as ByteBuffer,
        8
    )

    override fun provideDisplay(callback: DialogCallback) {
        val windowManager = target as WindowManager
        callback.provide(
            windowManager.defaultDisplay
        )
    }

    override fun accept(client: Any, completion: Any) {
        val loggingClient = client as TelemetryLoggingClient
        val source = completion as TaskCompletionSource<Any>
        val service: zaa = loggingClient.getService() as TelemetryLoggingService
        val parcel: Parcel = service.zaa()
        zac.zac(parcel, target as com.google.android.gms.common.internal.w_2)
        service.zad(1, parcel)
        // The source completes with null only if the send above returns without throwing.
        source.setResult(null)
    }

    override fun apply(input: Any): Any {
        // The zipper receives a one-element array holding only this input.
        val combined = (target as ZipCoordinator).zipper.apply(arrayOf(input))
        NullChecks.requireNonNull(combined, "The combiner returned a null value")
        return combined
    }

    override fun onCancelled() {
        Logger.TAG
        val holder = target as EventEditorHolder
        val spinner: Spinner = holder.spinner
        val adapter: SpinnerAdapter? = spinner.adapter
        if (adapter is SpinnerItemsAdapter) {
            val itemsAdapter = adapter
            val selectedValue = holder.selectedValue
            // indexOf gives -1 when the stored value is not among the items.
            spinner.setSelection(itemsAdapter.items.indexOf(selectedValue))
        }
    }

    override fun visitEnd() {}

    override fun visitArray(name: SimpleName): ArrayArgumentVisitor? {
        val key = name.asString()
        return if ("data" == key || "filePartClassNames" == key) {
            // "data" and "filePartClassNames" are collected in mode 0, "strings" in mode 1. Any
            // other array argument returns null and is not collected.
            ArrayValueCollector(this, 0)
        } else if ("strings" == key) {
            ArrayValueCollector(this, 1)
        } else null
    }

    override fun onStarted() {}

    fun applyOption(position: Int, selected: Boolean) {
        val holder = target as CardOrderHolder
        // Only a selection acts; deselecting a position is ignored.
        if (selected) {
            holder.select(position)
        }
    }

    override fun onUpdateFailed(error: RetrofitError) {
        // The progress dialog is hidden before the toast. The views are then redrawn from stored
        // state.
        AppUtils.hideProgressDialog()
        val dialog: ConnectionSharingDialog = target as ConnectionSharingDialog
        UiUtils.showToast(
            dialog.hostContext,
            1,
            dialog.getString(2131952018)
        )
        Logger.log("api hit failed, failed to update sharing mode")
        dialog.refreshViews()
    }

    // Builds the scheduling configuration for every priority level.
    override fun get(): Any {
        val clock = (target as DependencyProvider<*>).get() as TimeSource?
        val map = HashMap<Priority, PriorityConfig>()
        val defaultPriority: Priority = Priority.DEFAULT
        val defaultFlags: Set<SchedulerFlag>? = Collections.emptySet()
        if (defaultFlags == null) {
            throw NullPointerException("Null flags")
        }
        map[defaultPriority] = PriorityConfig(30000L, 86400000L, defaultFlags)
        val highestPriority: Priority = Priority.HIGHEST
        val highestFlags: Set<SchedulerFlag>? = Collections.emptySet()
        if (highestFlags == null) {
            throw NullPointerException("Null flags")
        }
        map[highestPriority] = PriorityConfig(1000L, 86400000L, highestFlags)
        val veryLowPriority: Priority = Priority.VERY_LOW
        if ((Collections.emptySet<SchedulerFlag>() as Set<SchedulerFlag>?) == null) {
            throw NullPointerException("Null flags")
        }
        // VERY_LOW is the only priority that carries a flag, and its flag set is unmodifiable.
        val flags = arrayOf(SchedulerFlag.DEVICE_IDLE)
        val veryLowFlags: Set<SchedulerFlag>? = Collections.unmodifiableSet(HashSet(Arrays.asList(*flags)))
        if (veryLowFlags == null) {
            throw NullPointerException("Null flags")
        }
        map[veryLowPriority] = PriorityConfig(86400000L, 86400000L, veryLowFlags)
        // Checked only after the map is built, so a null clock still fails before any settings
        // object exists.
        if (clock == null) {
            throw NullPointerException("missing required property: clock")
        }
        // This counts configured keys, so any Priority value beyond the three added above makes
        // this throw.
        if (map.keys.size < Priority.values().size) throw IllegalStateException(
            "Not all priorities have been configured"
        )
        HashMap<Any, Any>()
        return SchedulerSettings(clock, map)
    }

    override fun onSharingModeChanged(mode: String?) {
        val dialog = target as ConnectionSharingDialog
        try {
            AppUtils.hideProgressDialog()
            // The previous mode is read before setNetworkSharingMode overwrites it; the analytics
            // and refresh checks below compare against this old value.
            val networkSharingMode: String? = dialog.connection.getNetworkSharingMode()
            if ("s_basic".equals(mode, ignoreCase = true)) {
                // "network_sharing_on" is logged only when moving to basic mode from no mode or an
                // off mode.
                if ((networkSharingMode == null) || ConnectionSharingDialog.SHARING_OFF_MODES.contains(networkSharingMode)) {
                    AnalyticsHelper.logEvent("manage_connection_dialog", "network_sharing_on", null, null)
                }
                Logger.TAG
                AnalyticsHelper.logEvent("manage_connection_dialog", "cbook_basic_mode_sharing", null, null)
            } else if ("search".equals(mode, ignoreCase = true)) {
                Logger.TAG
                AnalyticsHelper.logEvent("manage_connection_dialog", "cbook_full_mode_sharing", null, null)
            } else if (ConnectionSharingDialog.SHARING_OFF_MODES.contains(mode)) {
                Logger.TAG
                AnalyticsHelper.logEvent("manage_connection_dialog", "network_sharing_off", null, null)
                AnalyticsHelper.logEvent("manage_connection_dialog", "cbook_unsharing", null, null)
            }
            dialog.connection.setNetworkSharingMode(mode)
            // Views are refreshed unless the previous mode was "search" or "s_basic" and the
            // sharing switch is checked.
            if (!("search".equals(networkSharingMode, ignoreCase = true) || "s_basic".equals(
                    networkSharingMode, ignoreCase = true
                )) || !dialog.sharingSwitch.isChecked
            ) {
                dialog.refreshViews()
            }
        } catch (e: Exception) {
            Logger.TAG
            e.printStackTrace()
        }
    }

    /**
     * Integer division truncates toward zero: progress 50 gives 0, 100 gives 10, 0 gives -10, 47
     * gives 0 and 44 gives -1.
     */
    override fun onBrightnessChanged(progress: Int) {
        val holder = target as ImageEditorHolder
        holder.brightness = progress
        holder.binding.editorView.setBright((holder.brightness - 50) / 5)
    }

    fun describeLanguage(format: MediaFormatHolder): String {
        val language = format.language
        val empty = TextUtils.isEmpty(language)
        val fallback = ""
        var displayName: String
        // An empty language or "und" produces no language name.
        if (!empty && "und" != language) {
            val sdkInt = SdkInfo.SDK_INT
            // From API 21 the code is parsed as a BCP 47 tag; earlier versions take it as a plain
            // language code.
            val locale = if (sdkInt >= 21) Locale.forLanguageTag(language) else Locale(language)
            val displayLocale: Locale = if (sdkInt >= 24) {
                Locale.getDefault(Locale.Category.DISPLAY)
            } else {
                Locale.getDefault()
            }
            displayName = locale.getDisplayName(displayLocale)
            if (!TextUtils.isEmpty(displayName)) {
                try {
                    // Capitalise the first code point of the language name.
                    val offsetByCodePoints = displayName.offsetByCodePoints(0, 1)
                    // Uppercasing the whole first code point keeps a surrogate pair intact. The
                    // name is non-empty here, so the catch leaves the name unchanged only in
                    // unexpected cases.
                    displayName = displayName.substring(0, offsetByCodePoints).uppercase(displayLocale) +
                        displayName.substring(offsetByCodePoints)
                } catch (e: IndexOutOfBoundsException) {
                }
            } else {
                displayName = ""
            }
        } else {
            displayName = ""
        }
        var description = joinNonEmpty(displayName, buildRoleLabel(format))
        // The label is used only when neither a language name nor a role label was produced.
        if (TextUtils.isEmpty(description)) {
            val label = format.label
            description = if (!TextUtils.isEmpty(label)) label else fallback
        }
        return description
    }

    fun buildRoleLabel(format: MediaFormatHolder): String {
        val alternateFlag = format.roleFlags and 2
        val resources = target as Resources
        var label = if (alternateFlag != 0) resources.getString(2131952060) else ""
        val roleFlags = format.roleFlags
        if ((roleFlags and 4) != 0) {
            label = joinNonEmpty(label, resources.getString(2131952063))
        }
        if ((roleFlags and 8) != 0) {
            label = joinNonEmpty(label, resources.getString(2131952062))
        }
        // Either bit of 0x440 adds the same label. Labels are appended in the fixed order 2, 4, 8,
        // 0x440, whatever order the flags were set in.
        return if ((roleFlags and 0x440) != 0) joinNonEmpty(label, resources.getString(2131952061)) else label
    }

    override fun onStopped(value: Int) {}

    override fun onValueEntered(value: String?) {
        // Blank input changes nothing.
        if (!AppUtils.isBlank(value)) {
            val holder = target as EventEditorHolder
            val adapter: SpinnerAdapter? = holder.spinner.adapter
            if (adapter is SpinnerItemsAdapter) {
                val itemsAdapter = adapter
                val lastPosition = itemsAdapter.count - 1
                val listener = holder.listener as ValueAddedListener?
                listener?.onValueAdded(value)
                itemsAdapter.setItem(lastPosition, value)
                holder.spinner.setSelection(lastPosition)
                Logger.TAG
                holder.selectedValue = value
            } else {
                Logger.TAG
            }
        } else {
            Logger.TAG
        }
    }

    override fun visitEnum(name: SimpleName, enumClassId: QualifiedClassId, entryName: SimpleName) {}

    // Returns the short at the given index, or -1 when fewer than two bytes remain.
    fun readShortAt(index: Int): Short {
        val buffer = target as ByteBuffer
        // Position is 0 after wrap, so remaining() equals the limit and index + 2 must not exceed
        // it: with limit 10, index 8 reads bytes 8 and 9, index 9 returns -1. A stored short of -1
        // reads the same as the out-of-range result, and a negative index passes this check but
        // throws in getShort.
        if (buffer.remaining() - index < 2) return -1
        return buffer.getShort(index)
    }

    override fun onComplete(task: Task<Any>) {
        (target as CountDownLatch).countDown()
    }

    override fun onFailure(e: Exception) {
        val activity = target as GmsDocumentScanningDelegateActivity
        // Level 6 is error; the message is written only when that level is enabled for the tag.
        if (Log.isLoggable("GmsDocScanDelAct", 6)) {
            Log.e("GmsDocScanDelAct", "Failed to handle scanning result", e)
        }
        // Reports result code 0 (cancelled) before finishing, so the caller sees a cancellation
        // rather than no result.
        activity.setResult(0)
        activity.i(zzmk.CANCELLED, 0)
        activity.finish()
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // Kind 1 expects a BaseDialogFragment target, kind 2 a ConnectionCallback and kind 5 a
        // ContactsListV2Loader. Every other kind expects a ConnectionDialogFragment.
        when (this.kind) {
            1 -> {
                val dialog = target as BaseDialogFragment?
                if (dialog != null) {
                    try {
                        val model = response.body() as UsernameUpdateResponseModel?
                        if (model != null) {
                            if (model.isAvailable) {
                                (response.body() as UsernameUpdateResponseModel).username
                                dialog.onUsernameAvailable()
                            } else {
                                model.username
                                dialog.onUsernameUnavailable(model.message)
                            }
                        } else {
                            // With no body, the HTTP status message is shown, and only while the
                            // fragment is added.
                            val message = response.message()
                            val callbacks = dialog.callbacks as DialogCallbacks
                            if ((callbacks.fragment as ContactIdDialogFragment).isAdded) {
                                (callbacks.fragment as ContactIdDialogFragment).showError(message)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            2 -> {
                val callback = target as ConnectionCallback?
                if (!response.isSuccessful) {
                    callback?.onFailure(ApiError(response))
                } else {
                    val connectionResponse = response.body() as ConnectionResponse?
                    connectionResponse?.let { callback?.onSuccess(it) }
                }
            }
            5 -> {
                val loader = target as ContactsListV2Loader
                if (response.isSuccessful) {
                    val contacts = response.body() as ResponseIContactsListApiV2?
                    if (contacts != null) {
                        contacts.count
                        val loadedCount = loader.loadedCount
                        Logger.TAG
                        // Data is stored only when nothing was loaded before.
                        val delivered = if (loadedCount <= 0) loader.setData(contacts) else true
                        if (delivered) {
                            contacts.count
                            if (loader.dataListener != null) {
                                loader.dataListener.onDataReceivedProgress(100)
                                loader.dataListener.onDataReceived(contacts, false)
                            }
                        } else if (!loader.isStopped) {
                            if (loader.dataListener != null) {
                                loader.dataListener.onDataReceivedProgress(100)
                                loader.dataListener.onDataReceived(contacts, false)
                            }
                        }
                        try {
                            // Exact, case-sensitive match on the loader type.
                            if ("networking" == loader.type) {
                                Thread(TaskRunnable(contacts, 5)).run()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    try {
                        // A cache invalidation failure is swallowed so the listener below still
                        // gets onError.
                        loader.invalidateCache(response)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    Logger.log("error in getting members")
                    if (!loader.isStopped && loader.dataListener != null) {
                        val error = ApiError(response)
                        loader.dataListener.onError(error.errorCode, error.message, error.status)
                    }
                }
            }
            else -> {
                AppUtils.hideProgressDialog()
                val successful = response.isSuccessful
                val fragment = target as ConnectionDialogFragment
                if (!successful) {
                    val error = ApiError(response)
                    val callback = ConnectionDialogFragment.connectionCallback
                    callback?.onFailure(error)
                    UiUtils.showToast(
                        fragment.hostContext,
                        1,
                        error.message
                    )
                } else if (fragment.dialog != null) {
                    val connectionResponse = response.body() as ConnectionResponse?
                    val callback = ConnectionDialogFragment.connectionCallback
                    if (callback != null && connectionResponse != null) {
                        callback.onSuccess(connectionResponse)
                    }
                    // The dialog is dismissed only on success. The connection status is updated
                    // afterwards and only when the response carries one.
                    fragment.dialog!!.dismiss()
                    if ((connectionResponse != null) && (connectionResponse.connectionStatus != null)) {
                        ContactConnectionManager.updateConnectionStatus(
                            connectionResponse.connectionStatus,
                            fragment.contact.mci
                        )
                    }
                }
            }
        }
    }

    fun describeTrack(format: MediaFormatHolder): String {
        var trackType: Int = MimeTypeUtils.getTrackType(format.sampleMimeType)
        val channelCount: Int = format.channelCount
        val height: Int = format.height
        val width: Int = format.width
        // With an unknown MIME type, a video codec anywhere in codecs wins even when an audio
        // codec is listed first. Otherwise the first audio codec gives 1, known width or height
        // gives 2, and known channel count or sample rate gives 1. When neither of those two is
        // known either, the type stays -1.
        if (trackType == -1) {
            // Infer the track type from the codecs string.
            var audioMimeType: String? = null
            val codecs: String? = format.codecs
            var videoMimeType: String? = null
            if (codecs != null) {
                val all = if (TextUtils.isEmpty(codecs)) emptyArray<String>()
                else codecs.trim().split(Regex("(\\s*,\\s*)")).toTypedArray()
                val size = all.size
                var index = 0
                while (index < size) {
                    val mimeType = MimeTypeUtils.getMediaMimeType(all[index])
                    if (mimeType != null && MimeTypeUtils.isVideo(mimeType)) {
                        videoMimeType = mimeType
                        break
                    }
                    index++
                }
            }
            if (videoMimeType == null) {
                if (codecs != null) {
                    val all = if (TextUtils.isEmpty(codecs)) emptyArray<String>()
                    else codecs.trim().split(Regex("(\\s*,\\s*)")).toTypedArray()
                    val size = all.size
                    var index = 0
                    while (index < size) {
                        val mimeType: String? = MimeTypeUtils.getMediaMimeType(all[index])
                        if (mimeType != null && MimeTypeUtils.isAudio(mimeType)) {
                            audioMimeType = mimeType
                            break
                        }
                        index++
                    }
                }
                trackType = if (audioMimeType != null) {
                    1
                } else if (width != -1 || height != -1) {
                    2
                } else if (channelCount == -1 && format.sampleRate == -1) {
                    -1
                } else {
                    1
                }
            } else {
                trackType = 2
            }
        }
        val resources = target as Resources
        val none = ""
        val bitrate: Int = format.bitrate
        val description: String = if (trackType == 2) {
            joinNonEmpty(
                buildRoleLabel(format),
                if (width != -1 && height != -1) resources.getString(2131952059, width, height) else "",
                if (bitrate != -1) resources.getString(2131952057, bitrate / 1e6f) else none
            )
        } else if (trackType == 1) {
            joinNonEmpty(
                describeLanguage(format),
                if (channelCount != -1 && channelCount >= 1) {
                    // Counts 1, 2, 6 or 7, and 8 each have their own string; any other positive
                    // count shares one.
                    when (channelCount) {
                        1 -> resources.getString(2131952058)
                        2 -> resources.getString(2131952069)
                        6, 7 -> resources.getString(2131952071)
                        8 -> resources.getString(2131952072)
                        else -> resources.getString(2131952070)
                    }
                } else "",
                if (bitrate != -1) resources.getString(2131952057, bitrate / 1e6f) else none
            )
        } else {
            describeLanguage(format)
        }
        // An empty description from every branch falls back to one fixed string, so the result is
        // never empty.
        return if (description.length == 0) resources.getString(2131952073) else description
    }

    override fun onDismissed() {
        Logger.TAG
        val holder = target as EventEditorHolder
        val spinner: Spinner = holder.spinner
        val adapter: SpinnerAdapter? = spinner.adapter
        if (adapter is SpinnerItemsAdapter) {
            val itemsAdapter = adapter
            val selectedValue = holder.selectedValue
            spinner.setSelection(itemsAdapter.items.indexOf(selectedValue))
        }
    }

    override fun visit(name: SimpleName, value: Any?) {
        val key = name.asString()
        if ("version" == key) {
            if (value is IntArray) {
                (target as ClassHeaderReader).version = value
            }
        } else if ("multifileClassName" == key) {
            (target as ClassHeaderReader).multifileClassName = if (value is String) value else null
        }
    }

    override fun visitClassLiteral(name: SimpleName, value: ClassLiteral) {}

    /**
     * Empty parts are skipped. The first non-empty part is taken as is, and each later one is
     * combined with the text so far through a two-argument format string. Example: ("", "A", "B")
     * formats "A" and "B" together, and all-empty input returns "".
     */
    fun joinNonEmpty(vararg parts: String): String {
        var joined = ""
        for (part in parts) {
            if (part.length > 0) {
                joined =
                    if (TextUtils.isEmpty(joined)) part else (target as Resources).getString(
                        2131952056,
                        joined, part
                    )
            }
        }
        return joined
    }

    override fun visitAnnotation(classId: QualifiedClassId, name: SimpleName): ArgumentVisitor? {
        return null
    }

    override fun onConfirmed() {
        val fragment = (target as ContactsRowClick).fragment
        // Set before either branch, so it is recorded even when permissions are already granted.
        fragment.permissionRequested = true
        val context: Context? = fragment.context
        // A null context counts as missing permission and leads to a permission request.
        if (if (context == null) false else PermissionUtils.hasPermissions(context, PermissionUtils.REQUIRED_PERMISSIONS)) {
            fragment.loadContacts()
        } else {
            fragment.requestPermission(fragment.context, fragment.activity)
        }
    }

    fun onAudioSinkError(e: Exception) {
        MediaLog.error("MediaCodecAudioRenderer", "Audio sink error", e)
        val dispatcher = (target as AudioRendererHolder).eventDispatcher
        val handler: Handler? = dispatcher.handler
        // Without a handler the error is only logged and no listener is told.
        if (handler != null) {
            handler.post(DispatchRunnable(dispatcher, e, 1))
        }
    }

    fun hideHdDownloadIndicator() {
        (target as FullScreenImageFragment).hdDownloadIndicator.visibility = View.INVISIBLE
    }

    fun readCachedSettings(): JSONObject? {
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }
        var stream: FileInputStream? = null
        try {
            val settingsFile = target as File
            // A missing file returns null without an error log. Read or parse failures are logged
            // and also return null.
            if (!settingsFile.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
                }
                return null
            }
            stream = FileInputStream(settingsFile)
            return JSONObject(IoUtils.readFully(stream))
        } catch (e: Exception) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e)
            return null
        } finally {
            // finally runs on every exit, including the early return where stream is still null.
            IoUtils.closeQuietly(stream, "Error while closing settings cache file.")
        }
    }

    override fun zza(input: Any?): Any? {
        val line = input as zzl
        RecognizerDefaults.DEFAULT_OPTIONS
        val cornerPoints = CommonUtils.toCornerPoints(line.zzb)
        val text = if (zzy.zzb(line.zze)) "" else line.zze
        val rect: Rect = CommonUtils.boundingRect(cornerPoints)
        // Language becomes "und" and text becomes "" when zzy.zzb reports true for the raw value.
        val language = if (zzy.zzb(line.zzg)) "und" else line.zzg
        val elements = Arrays.asList(*line.zza)
        val matrix = target as Matrix
        val mappedElements = zzbu.zza(elements, ElementMapper(matrix, 1))
        line.zzb.zze
        return TextBlockResult(text, rect, cornerPoints, language, matrix, mappedElements)
    }

    override fun accept(item: Any) {
        (this.target as io.reactivex.v_2<Any>).onNext(item)
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        when (this.kind) {
            1 -> {
                val dialog = target as BaseDialogFragment?
                if (dialog != null) {
                    val error = ApiError(t)
                    val callbacks = dialog.callbacks as DialogCallbacks
                    if ((callbacks.fragment as ContactIdDialogFragment).isAdded) {
                        val message = error.message
                        (callbacks.fragment as ContactIdDialogFragment).showError(message)
                    }
                }
            }
            2 -> {
                val callback = target as ConnectionCallback?
                callback?.onFailure(ApiError(t))
            }
            5 -> {
                val loader = target as ContactsListV2Loader
                try {
                    // Analytics run only for the networking type, case-insensitively, and their
                    // failures are caught so the listener is still notified.
                    if ("networking".equals(loader.type, ignoreCase = true)) {
                        val eventName = "api_contacts_list_" + loader.type
                        System.currentTimeMillis()
                        t.localizedMessage
                        val elapsed = System.currentTimeMillis() - loader.startTime
                        AnalyticsHelper.logEvent(eventName, "pymk_list_failure", elapsed, null)
                    }
                } catch (e: Exception) {
                    Logger.log("excpetion in adding analytics")
                    e.printStackTrace()
                }
                if (loader.dataListener != null && !loader.isStopped) {
                    loader.dataListener.onDataReceivedProgress(100)
                    // The listener always gets a connectivity error, whatever t was, with the
                    // current network status.
                    val error = ApiError.badConnectivityApiError()
                    val status = AppUtils.getNetworkStatus()
                    ErrorReporter.getInstance()
                    ErrorReporter.report(error, status)
                    loader.dataListener.onError(error.errorCode, error.message, status)
                }
            }
            else -> {
                // Failures always show the error message as a toast, using the target fragment's
                // context.
                AppUtils.hideProgressDialog()
                val error = ApiError(t)
                val callback = ConnectionDialogFragment.connectionCallback
                callback?.onFailure(error)
                UiUtils.showToast(
                    (target as ConnectionDialogFragment).hostContext,
                    1,
                    error.message
                )
            }
        }
    }
}
