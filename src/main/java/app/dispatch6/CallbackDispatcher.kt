package app.dispatch6

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Layout
import android.view.View

import app.ads.AdSchedule
import app.ads.AdSlot
import app.bundling.BundleCallback
import app.bundling.BundleLists
import app.caching.CacheListener
import app.cardsupport.CardSupport
import app.components.DependencyContainer
import app.util.fn.ValueConsumer
import app.feed.query.DatabaseProvider
import app.immutables.ArrayFrozenList
import app.immutables.FrozenList
import app.listeners.Callback2
import app.attachment.ErrorCallback
import app.media.BundledObject
import app.login.NotificationHandlerSource
import app.media.TrackFormat
import app.notice.NoticeState
import app.primitives.IntArraySlice
import app.reports.ReportEvent
import app.selection.GroupSelection
import app.storage.DatabaseHolder
import app.subtitles.SubtitleCue
import app.tracks.FormatGroup
import app.tracks.FormatGroupArray
import app.tracks.SourceHolder
import app.transforms.ValueTransformer
import app.transport.TransportEncoding
import app.useragent.LibraryVersionInfo
import app.useragent.UserAgentPublisherImpl
import app.useragent.VersionRegistrar

import com.fenvarix.CardClickListener
import com.fenvarix.ClickableCard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import com.bravatix.cardfragments.notice.SingleNotice
import com.bravatix.cardfragments.notice.SingleNoticeApiResponse
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.cardfragments.notice.models.Post
import com.bravatix.chat.manager.ChatRoomSettingsManager
import com.bravatix.models.AskPermissionCard
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.CommonUtils
import com.eltavik.offlinechannel.ChannelDataProcessor

import io.reactivex.h_2
import io.reactivex.i

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Collections

import net.BravaTix.services.FirebasePushMessagesHandlerService

/**
 * One instance serves many callback interfaces. Methods that branch on `kind` pick their behaviour
 * from it, and the rest behave the same for every kind.
 */
class CallbackDispatcher(
    @JvmField val kind: Int,
) : ValueConsumer,
    ValueTransformer,
    CacheListener,
    BundleCallback,
    NotificationHandlerSource,
    Continuation<Any?, Any>,
    ErrorCallback,
    AskPermissionCard.OnPermissionDenied,
    i<Any>,
    CardClickListener,
    Callback2 {
    override fun onError(exception: Exception) {
    }

    /**
     * Every kind except 3 casts the value to Throwable, so any other value type throws
     * ClassCastException. Kinds not listed, such as 1 or 2, take the final branch.
     */
    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                val e = value as Throwable
                val state = FirebasePushMessagesHandlerService.STATE
                AppLogger.error(
                    "FirebasePushMessagesHandlerService : onMessage Observable : : Error " +
                        e.message,
                )
                CommonUtils.logException("Error while processing notification from MQTT.", e)
            }

            3 -> (value as SourceHolder).source.release()
            // Kind 13 drops the error without logging or reporting it.
            13 -> {
                // Swallow errors
                val e = value as Throwable
            }

            22 -> {
                val e = value as Throwable
                AppLogger.error("handleLogin: Crash! Reason: " + e.message)
                CommonUtils.logException("Error while processing notification from MQTT.", e)
            }

            23 -> {
                val e = value as Throwable
                AppLogger.error("upgradeUser: Crash! Reason: " + e.message)
                CommonUtils.logException("Error while processing notification from MQTT.", e)
                // Only kind 23 goes on to CommonUtils.onCrash after logging and reporting.
                CommonUtils.onCrash()
            }

            26 -> {
                val e = value as Throwable
                val state = ChannelDataProcessor.DEFAULT_STATE
                AppLogger.error("addConnections: Crash! Reason: " + e.message)
                CommonUtils.logException("Error while processing notification from MQTT.", e)
            }

            else -> {
                val e = value as Throwable
                val state = ChannelDataProcessor.DEFAULT_STATE
                AppLogger.error("upgradeUser: Crash! Reason: " + e.message)
                CommonUtils.logException("Error while processing notification from MQTT.", e)
            }
        }
    }

    /**
     * Encodes the event into a byte array. An IOException is swallowed, so the result holds
     * whatever was written before the failure, and may be empty.
     */
    override fun apply(input: Any?): Any {
        val event = input as ReportEvent
        val encoder = TransportEncoding.encoder
        val out = ByteArrayOutputStream()
        try {
            encoder.encode(event, out)
        } catch (_: IOException) {
        }
        return out.toByteArray()
    }

    /**
     * Missing keys fall back to defaults or empty collections, except in the final branch. There,
     * a missing group bundle or index array fails the `!!` check and throws NullPointerException.
     */
    override fun fromBundle(bundle: Bundle): BundledObject = when (kind) {
        4 -> {
            val parcelableArrayList =
                bundle.getParcelableArrayList<Bundle>(FormatGroup.KEY_FORMATS)
            // A missing formats list yields a group with no formats rather than failing.
            val subtitleImages = if (parcelableArrayList == null) {
                val emptyIterator = FrozenList.EMPTY_ITERATOR
                ArrayFrozenList.EMPTY
            } else {
                BundleLists.fromBundleList(TrackFormat.CREATOR, parcelableArrayList)
            }
            FormatGroup(
                bundle.getString(FormatGroup.KEY_ID, ""),
                subtitleImages.toTypedArray(),
            )
        }

        5 -> {
            val parcelableArrayList =
                bundle.getParcelableArrayList<Bundle>(FormatGroupArray.KEY_GROUPS)
            // With no stored groups the array is built empty.
            if (parcelableArrayList == null) {
                FormatGroupArray()
            } else {
                FormatGroupArray(BundleLists.fromBundleList(FormatGroup.CREATOR, parcelableArrayList).toTypedArray())
            }
        }

        6 -> {
            val parcelableArrayList =
                bundle.getParcelableArrayList<Parcelable>(AdSchedule.KEY_AD_SLOTS)
            val mdatMetrics: Array<AdSlot> =
                if (parcelableArrayList == null) {
                    arrayOf()
                } else {
                    // Every stored element must be a Bundle; any other Parcelable throws
                    // ClassCastException here.
                    Array(parcelableArrayList.size) { i1 ->
                        AdSlot.CREATOR.fromBundle(parcelableArrayList[i1] as Bundle) as AdSlot
                    }
                }
            AdSchedule(
                mdatMetrics,
                bundle.getLong(AdSchedule.KEY_START_OFFSET, 0L),
                bundle.getLong(AdSchedule.KEY_CONTENT_DURATION, -9223372036854775807L),
                bundle.getInt(AdSchedule.KEY_REMOVED_COUNT, 0),
            )
        }

        7 -> {
            // These getters have no default, so an absent key reads as 0 (or false for the
            // boolean).
            val groupIndex = bundle.getLong(AdSlot.KEY_GROUP_INDEX)
            val frameCount = bundle.getInt(AdSlot.KEY_FRAME_COUNT)
            val selectionFlags = bundle.getInt(AdSlot.KEY_SELECTION_FLAGS)
            val parcelableList =
                bundle.getParcelableArrayList<Uri>(AdSlot.KEY_URIS)
            val timestamps = bundle.getIntArray(AdSlot.KEY_TIMESTAMPS)
            val decodeTimes = bundle.getLongArray(AdSlot.KEY_DECODE_TIMES)
            val chunkSize = bundle.getLong(AdSlot.KEY_CHUNK_SIZE)
            val isSelected = bundle.getBoolean(AdSlot.KEY_IS_SELECTED)
            // Null arrays are replaced with empty ones, so AdSlot is never built with a null
            // array.
            AdSlot(
                groupIndex,
                frameCount,
                selectionFlags,
                timestamps ?: IntArray(0),
                parcelableList?.toTypedArray() ?: arrayOf(),
                decodeTimes ?: LongArray(0),
                chunkSize,
                isSelected,
            )
        }

        8 -> {
            val text = bundle.getCharSequence(SubtitleCue.KEY_TEXT)
            val textAlignment =
                bundle.getSerializable(SubtitleCue.KEY_TEXT_ALIGNMENT) as Layout.Alignment?
            val multiRowAlignment =
                bundle.getSerializable(SubtitleCue.KEY_MULTI_ROW_ALIGNMENT) as Layout.Alignment?
            val bitmap = bundle.getParcelable<Bitmap>(SubtitleCue.KEY_BITMAP)
            val line: Float
            val lineAnchor: Int
            // Line and anchor are read only as a pair. If either key is absent, both take the
            // fallback values -Float.MAX_VALUE and Int.MIN_VALUE.
            if (bundle.containsKey(SubtitleCue.KEY_LINE) &&
                bundle.containsKey(SubtitleCue.KEY_LINE_ANCHOR)
            ) {
                line = bundle.getFloat(SubtitleCue.KEY_LINE)
                lineAnchor = bundle.getInt(SubtitleCue.KEY_LINE_ANCHOR)
            } else {
                line = -Float.MAX_VALUE
                lineAnchor = Int.MIN_VALUE
            }
            val position =
                if (bundle.containsKey(SubtitleCue.KEY_POSITION)) bundle.getInt(SubtitleCue.KEY_POSITION) else Int.MIN_VALUE
            val positionAnchor =
                if (bundle.containsKey(SubtitleCue.KEY_POSITION_ANCHOR)) bundle.getFloat(SubtitleCue.KEY_POSITION_ANCHOR) else -Float.MAX_VALUE
            val textAnchor =
                if (bundle.containsKey(SubtitleCue.KEY_TEXT_ANCHOR)) bundle.getInt(SubtitleCue.KEY_TEXT_ANCHOR) else Int.MIN_VALUE
            val size: Float
            val windowColorSet: Int
            // Size and window color are also paired: a missing key on either side drops both to
            // the fallbacks.
            if (bundle.containsKey(SubtitleCue.KEY_SIZE) &&
                bundle.containsKey(SubtitleCue.KEY_WINDOW_COLOR_SET)
            ) {
                size = bundle.getFloat(SubtitleCue.KEY_SIZE)
                windowColorSet = bundle.getInt(SubtitleCue.KEY_WINDOW_COLOR_SET)
            } else {
                size = -Float.MAX_VALUE
                windowColorSet = Int.MIN_VALUE
            }
            val shearDegrees =
                if (bundle.containsKey(SubtitleCue.KEY_SHEAR_DEGREES)) bundle.getFloat(SubtitleCue.KEY_SHEAR_DEGREES) else -Float.MAX_VALUE
            val width =
                if (bundle.containsKey(SubtitleCue.KEY_WIDTH)) bundle.getFloat(SubtitleCue.KEY_WIDTH) else -Float.MAX_VALUE
            val backgroundColor: Int
            val windowColorSet2: Boolean
            // This flag records whether a background color was stored. The cue receives true only
            // when the color is present and hasWindowDimensions is also true. For example,
            // hasWindowDimensions true with no color gives false and Color.BLACK.
            if (bundle.containsKey(SubtitleCue.KEY_BACKGROUND_COLOR)) {
                backgroundColor = bundle.getInt(SubtitleCue.KEY_BACKGROUND_COLOR)
                windowColorSet2 = true
            } else {
                backgroundColor = Color.BLACK
                windowColorSet2 = false
            }
            val hasWindowDimensions =
                bundle.getBoolean(SubtitleCue.KEY_HAS_WINDOW_DIMENSIONS, false)
            val windowDimension =
                if (bundle.containsKey(SubtitleCue.KEY_WINDOW_DIMENSION)) {
                    bundle.getInt(SubtitleCue.KEY_WINDOW_DIMENSION)
                } else {
                    Int.MIN_VALUE
                }
            // Unlike the other optional floats, this one falls back to 0f, not -Float.MAX_VALUE.
            val babelPower =
                if (bundle.containsKey(SubtitleCue.KEY_BABEL_POWER)) bundle.getFloat(SubtitleCue.KEY_BABEL_POWER) else 0f
            SubtitleCue(
                text, textAlignment, multiRowAlignment, bitmap, line, lineAnchor, position,
                positionAnchor, textAnchor, size, windowColorSet, shearDegrees, width,
                hasWindowDimensions && windowColorSet2, backgroundColor, windowDimension, babelPower,
            )
        }

        else -> {
            val nModel =
                FormatGroup.CREATOR.fromBundle(bundle.getBundle(GroupSelection.KEY_GROUP)!!) as FormatGroup
            val cast = bundle.getIntArray(GroupSelection.KEY_INDICES)!!
            GroupSelection(
                nModel,
                if (cast.isEmpty()) {
                    Collections.emptyList<Int>()
                } else {
                    IntArraySlice(0, cast.size, cast)
                },
            )
        }
    }

    override fun shouldIntercept(first: Int, second: Int, third: Int, fourth: Int, fifth: Int): Boolean {
        return false
    }

    override fun onCardClick(card: ClickableCard, view: View?): Boolean {
        val handler = CardSupport.instance
        return false
    }

    override fun onPermissionDenied() {
        when (kind) {
            14 -> {
                val tag = AppLogger.TAG
            }

            else -> {
                val tag = AppLogger.TAG
            }
        }
    }

    /**
     * Emits at most one notice and always completes. Lookup or conversion failures become null, so
     * the stream ends empty instead of signalling an error.
     */
    override fun subscribe(emitter: h_2<Any>) {
        DatabaseHolder.database.getNoticeDbDao()
        val database = AppDatabaseV2.instance
        val postDao = DatabaseProvider.getInstance().postDao()
        val iuid = NoticeState.noticeIuid
        val notice: Notice? = try {
            val post: Post? = postDao.findByIuid(iuid)
            post?.toNotice()
        } catch (exc: Exception) {
            null
        }
        if (notice != null) {
            val singleNotice = SingleNotice(notice)
            val chatRoomSettings = ChatRoomSettingsManager.getChatRoomSettings(
                NoticeState.noticeIuid,
            )
            singleNotice.chatRoomSettings = chatRoomSettings
            emitter.onNext(SingleNoticeApiResponse(singleNotice))
            AppLogger.info(
                "Loaded notice from local db (" + NoticeState.noticeIuid + ")",
            )
        }
        emitter.onComplete()
    }

    /**
     * The task result is never read. Kind 9 yields 403 and every other kind yields -1.
     */
    override fun then(task: Task<Any?>): Any = when (kind) {
        9 -> 403
        else -> -1
    }

    /**
     * Any kind not listed, including 0, falls through to FirebaseSessionsRegistrar.b.
     */
    override fun create(container: DependencyContainer): Any? = when (kind) {
        2 -> FirebaseInstallationsRegistrar.a(container)
        12 -> {
            val versions = container.allOf(LibraryVersionInfo::class.java)
            // Lazily created shared registrar
            var registrar = VersionRegistrar.instance
            // The registrar is checked again under the lock. A registrar that another thread set
            // between the first check and taking the lock is then reused instead of replaced.
            if (registrar == null) {
                synchronized(VersionRegistrar::class.java) {
                    registrar = VersionRegistrar.instance
                    if (registrar == null) {
                        registrar = VersionRegistrar(0)
                        VersionRegistrar.instance = registrar
                    }
                }
            }
            UserAgentPublisherImpl(versions, registrar)
        }

        16 -> FirebaseSessionsRegistrar.f(container)

        17 -> FirebaseSessionsRegistrar.e(container)

        18 -> FirebaseSessionsRegistrar.d(container)

        19 -> FirebaseSessionsRegistrar.c(container)

        20 -> FirebaseSessionsRegistrar.a(container)

        else -> FirebaseSessionsRegistrar.b(container)
    }
}
