/*
 * Runs one of two deferred tasks chosen by kind. Kind 1 configures and starts an ImageLoadRequest
 * for a FullScreenImageFragment image. Every other kind checks whether a document is cached for a
 * DocumentBottomSheet and posts the answer to the sheet's main handler. The four parameter slots
 * hold different types for each kind and are cast inside run.
 */
package app.debug.listeners

import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SwitchCompat
import app.attachments.DocumentBottomSheet
import app.attachments.SwitchCheckedListener
import app.core.ImageLoadRequest
import app.fullscreen.FullScreenImageFragment
import app.fullscreen.HdImageLoadListener
import android.graphics.drawable.Drawable
import com.bumptech.glide.TransitionOptions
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
	 * Builds the cached-check task: the TextView goes into parameter2, the switch into parameter3
	 * and the listener into parameter4. Kind 4 falls to the else branch.
	 */
	constructor(fragment: DocumentBottomSheet, document: Document, switcher: SwitchCompat, holder: SwitchCheckedListener, default: TextView) : this(fragment, document, default, switcher, holder, 4)

	override fun run() {
		val receiver = receiver
		val parameter1 = parameter1
		val parameter2 = parameter2
		val parameter3 = parameter3
		val parameter4 = parameter4
		when (kind) {
			1 -> {
				(receiver as FullScreenImageFragment).image.let {
					// parameter1 and parameter2 are the two strings the request is built from; the
					// placeholder and dispatcher come from the fragment.
					val builder = ImageLoadRequest(it, parameter1 as String, parameter2 as String)
					builder.placeholderRes = receiver.placeholderRes
					builder.transition = parameter3 as TransitionOptions<*, in Drawable>
					builder.dispatcher = receiver.callbackDispatcher
					builder.errorListener = parameter4 as HdImageLoadListener
					builder.load()
				}
			}
			else -> {
				(receiver as DocumentBottomSheet).also { fragment ->
					val isCached = fragment.downloadManager.isDocumentCached(fragment.requireContext(), parameter1 as Document)
					// The cached result is passed to DeferredActionRunnable, which is posted
					// through the fragment's mainHandler instead of updating the switch and text
					// view directly here.
					fragment.mainHandler.post(DeferredActionRunnable(fragment, parameter3 as SwitchCompat, isCached, parameter4 as SwitchCheckedListener, parameter2 as TextView))
				}
			}
		}
	}
}
