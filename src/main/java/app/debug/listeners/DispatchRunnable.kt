package app.debug.listeners

import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SwitchCompat
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.MutableLiveData
import androidx.work.OperationKt
import androidx.work.Tracer
import app.attachments.DocumentBottomSheet
import app.attachments.DocumentRowHolder
import app.core.ImageLoadRequest
import app.feed.FeedAdapter
import app.feed.FeedMenuClickListener
import app.feed.FrequentItem
import app.feed.query.FeedDao
import app.fullscreen.FullScreenImageFragment
import app.fullscreen.HdImageLoadListener
import app.image.ImageTransition
import com.fenvarix.DeferredActionRunnable
import com.eltavik.debug.DebugViewActivity
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.models.IRecent
import com.bravatix.utils.AppUtils
import kotlin.jvm.functions.Function0
import net.BravaTix.BravaTix
import net.BravaTix.R

/**
 * Runnable whose work is chosen by [kind].
 */
class DispatchRunnable(val receiver: Any?, val parameter1: Any?, val parameter2: Any?, val parameter3: Any?, val parameter4: Any?, val kind: Int) : Runnable {

	/**
	 * Argument order is swapped: the default TextView becomes parameter2 and the switch becomes
	 * parameter3, to match what the kind 4 branch reads.
	 */
	constructor(fragment: DocumentBottomSheet, document: Document, switcher: SwitchCompat, holder: DocumentRowHolder, default: TextView) : this(fragment, document, default, switcher, holder, 4)

	override fun run() {
		val receiver = receiver
		val parameter1 = parameter1
		val parameter2 = parameter2
		val parameter3 = parameter3
		val parameter4 = parameter4
		when (kind) {
			0 -> {
				// Results go back through runOnUiThread, so this counting may run off the main
				// thread.
				val finalSize = (parameter1 as FeedDao).getFeedCount()

				// -1 stands for a missing directory, a listing that returned null, or an
				// exception.
				var sizeOfFilesDir = -1
				try {
					sizeOfFilesDir = AppUtils.getAppFilesDir()?.listFiles()?.size ?: -1
				} catch (e: Exception) {
					e.printStackTrace()
				}

				var sizeOfFilesDirCache = -1
				try {
					sizeOfFilesDirCache = AppUtils.getAppCacheDir()?.listFiles()?.size ?: -1
				} catch (e: Exception) {
					e.printStackTrace()
				}
				(receiver as DebugViewActivity).runOnUiThread(
					JsonHelper(
						parameter2 as TextView,
						finalSize,
						parameter3 as TextView,
						sizeOfFilesDir,
						parameter4 as TextView,
						sizeOfFilesDirCache
					)
				)
			}
			1 -> {
				(receiver as FullScreenImageFragment).image.let {
					val builder = ImageLoadRequest(it, parameter1 as String, parameter2 as String)
					builder.placeholderRes = receiver.placeholderRes
					builder.transition = parameter3 as ImageTransition
					builder.holder = receiver.loadRemoteUrl
					builder.errorListener = parameter4 as HdImageLoadListener
					builder.load()
				}
			}
			2 -> {
				// The popup is themed from the application context, not the adapter's activity.
				val w = ContextThemeWrapper(BravaTix.instance, R.style.popupMenuNoti)
				val popup = PopupMenu(w, receiver as View)
				popup.inflate(R.menu.menu_popup_noti)
				popup.menu.removeItem(R.id.menu_popupnoti_bell)

				val aTop = popup.menu.findItem(R.id.menu_popupnoti_top)
				val pinFeedItem = parameter1 as FrequentItem?
				aTop.setTitle(if (pinFeedItem != null && pinFeedItem.isTop) (parameter2 as FeedAdapter).activity.getString(R.string.menu_delete_top) else (parameter2 as FeedAdapter).activity.getString(R.string.menu_top))
				// True only for an unpinned recent item used fewer than 5 times. A frequency of 4
				// gives true, and 5 gives false.
				val added =
					parameter3 != null && !(parameter3 as IRecent).pinned && (parameter3 as IRecent).frequency_count < 5;
				val listener = FeedMenuClickListener(
					added,
					parameter2 as FeedAdapter,
					parameter3 as IRecent?,
					pinFeedItem,
					parameter4 as IContact?
				);
				popup.setOnMenuItemClickListener(listener);
				popup.show();
			}
			3 -> {
				OperationKt.b(receiver as Tracer, parameter1 as String, parameter2 as Function0<*>, parameter3 as MutableLiveData<Any?>, parameter4 as CallbackToFutureAdapter.Completer<Any?>)
			}
			else -> {
				(receiver as DocumentBottomSheet).also { fragment ->
					val isCached = fragment.downloadManager.isDocumentCached(fragment.requireContext(), parameter1 as Document)
					// The cache check runs on this thread, and only the view updates are posted to
					// the main handler.
					fragment.mainHandler.post(DeferredActionRunnable(fragment, parameter3 as SwitchCompat, isCached, parameter4 as DocumentRowHolder, parameter2 as TextView))
				}
			}
		}
	}
}
