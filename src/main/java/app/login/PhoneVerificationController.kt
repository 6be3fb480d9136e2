package app.login

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import analytics.AnalyticsHelper
import analytics.EventLogger
import app.callbacks.CallbackDispatcher
import app.vellevan.ProviderFactory
import app.intouch.core.AppCallbackHandler
import app.dialogs.CaptchaDialogFragment
import app.env.Environment
import app.feed.query.CaptchaHost
import app.feed.query.DelegatingAdapter
import app.lazyinit.LazyFactory
import app.listeners.ListenerFactory
import app.listeners.MessageCodeInputFragment
import app.listeners.PhoneNumberCallback
import app.listeners.PhoneVerificationCodeInputFragment
import app.listeners.PhoneVerificationCodeInputFragment2
import app.listeners.PhoneVerificationManager
import app.listeners.VerificationCodeCallback
import app.listeners.VerificationListener
import app.media.dispatch.SecondaryListenerEntry
import app.media.events.EventCollector
import app.media.events.PlayerTag
import app.media.source.EventListenerEntry
import app.media.source.PlaybackInfoUpdate
import app.media.source.SourcePeriod
import app.media.source.WrappedPeriod
import app.media.upstream.TransferObserver
import app.media.util.HandlerWrapper
import app.media.util.Platform
import app.text.search.StringUtils
import app.values.LazyValue
import app.videocompression.ErrorLogger
import com.bravatix.R
import com.bravatix.activities.PhoneVerificationHandler
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.IdentityHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Controller that wraps around phone verification service.
 * Once number is supplied, this controller will handle verification process.
 */
@Suppress("UNCHECKED_CAST")
class PhoneVerificationController {

    /**
     * Event logger.
     */
    fun getAnalytics(): EventLogger {
        // Only the verification constructor sets analyticsProvider. On an instance from the
        // playlist constructor it is null and this cast throws.
        return (analyticsProvider as LazyValue).value as EventLogger
    }


    companion object {

        @JvmStatic
        fun logEvent(event: String) {
            // Analytics failures are printed and swallowed so that logging never interrupts
            // verification.
            try {
                AnalyticsHelper.getInstance()
                AnalyticsHelper.sendEvent("phone_verification", event, null, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Tap on `Get Code`
         */
        @JvmStatic
        fun requestCode(controller: PhoneVerificationController, phoneNumber: String) {
            AppLogger.tag
            logEvent("on_tap_get_code")
            // These casts hold only for an instance built by the verification constructor, where
            // items holds the token.
            val activity = controller.activity as AppCompatActivity

            AppCallbackHandler(activity, 18).fetchPreLoginData(false, controller.items as String, DelegatingAdapter(controller, phoneNumber, false), phoneNumber)
        }

        /**
         * Shows the code input fragment for the app message or the SMS code.
         */
        @JvmStatic
        fun showCodeInputFragment(controller: PhoneVerificationController, phoneNumber: String, isAppMessage: Boolean) {
            if (Environment.isDebug()) AppUtils.reportDebug()

            // The flash-verification fragment is removed in both modes before a code input is
            // shown.
            controller.removeFragmentContainers("sinch_flash_verification_fragment")

            // The input fragment of the other mode is dropped, so only one code input stays in the
            // container.
            if (isAppMessage) {
                controller.removeFragmentContainers("PhoneVerificationCodeInputFragment")
            } else {
                controller.removeFragmentContainers("InTouchMessageCodeInputFragment")
            }

            val l = controller.listenerProvider as LazyValue
            val reg = controller.registrations as AccountDataStore
            val c = controller.activity as AppCompatActivity
            if (isAppMessage) {
                try {
                    val f = c.supportFragmentManager.findFragmentByTag("InTouchMessageCodeInputFragment")
                    // A reused fragment is swapped back in without a back-stack entry, so
                    // returning to it never stacks a duplicate step. Only a freshly built one is
                    // added to the back stack under its tag. In both branches the presenter is set
                    // again from listenerProvider.
                    if (f != null) {
                        // Reuse the existing fragment
                        val fragment = f as MessageCodeInputFragment
                        fragment.presenter = l.value as VerificationCodeCallback
                        c.supportFragmentManager.beginTransaction()
                                .replace(R.id.activity_login_container,
                                        f,
                                        "InTouchMessageCodeInputFragment").commit()
                    } else {
                        MessageCodeInputFragment.mode
                        val args = Bundle()
                        args.putString("InTouchMessageCodeInputFragment:phoneNumber", phoneNumber)
                        val fragment = MessageCodeInputFragment()
                        fragment.arguments = args
                        fragment.presenter = l.value as VerificationCodeCallback
                        c.supportFragmentManager.beginTransaction()
                                .replace(R.id.activity_login_container,
                                        fragment,
                                        "InTouchMessageCodeInputFragment").addToBackStack("InTouchMessageCodeInputFragment").commit()
                    }
                } catch (e: Exception) {
                    // Failures here, including a commit after the activity state is saved, are
                    // logged and reported but not rethrown. The container keeps whatever it showed
                    // before.
                    val error = "onVerificationFailed: InTouch message: Crash! Reason: ${e.message}"
                    AppLogger.error(error)
                    e.printStackTrace()
                    if (Environment.isDebug()) AppUtils.reportDebug()
                    AppUtils.logCrash(reg, e)
                }
            } else {
                try {
                    val f = c.supportFragmentManager.findFragmentByTag("PhoneVerificationCodeInputFragment")
                    if (f != null) {
                        // Reuse the existing fragment
                        val fragment = f as PhoneVerificationCodeInputFragment2
                        fragment.codeSubmitter = l.value as VerificationCodeCallback
                        c.supportFragmentManager.beginTransaction()
                                .replace(R.id.activity_login_container,
                                        f,
                                        "PhoneVerificationCodeInputFragment").commit()
                    } else {
                        PhoneVerificationCodeInputFragment2.mode
                        val args = Bundle()
                        args.putString("PhoneVerificationCodeInputFragment:phoneNumber", phoneNumber)
                        val fragment = PhoneVerificationCodeInputFragment2()
                        fragment.arguments = args
                        fragment.codeSubmitter = l.value as VerificationCodeCallback
                        c.supportFragmentManager.beginTransaction()
                                .replace(R.id.activity_login_container,
                                        fragment,
                                        "PhoneVerificationCodeInputFragment").addToBackStack("PhoneVerificationCodeInputFragment").commit()
                    }
                } catch (e: Exception) {
                    val error = "onVerificationFailed: SMS otp: Crash! Reason: ${e.message}"
                    AppLogger.error(error)
                    e.printStackTrace()
                    if (Environment.isDebug()) AppUtils.reportDebug()
                    AppUtils.logCrash(reg, e)
                }
            }
        }


        @JvmStatic
        fun showCaptchaDialog(controller: PhoneVerificationController, phoneNumber: String, callback: () -> Unit) {
            // Both analytics fields are set before the dialog is shown. The phone number doubles
            // as session_id.
            controller.getAnalytics().putField("source", "login")
            controller.getAnalytics().putField("session_id", phoneNumber)
            val fm = (controller.activity as AppCompatActivity).supportFragmentManager
            CaptchaDialogFragment(CaptchaHost(29, controller, callback)).show(fm, "math_captcha_dialog")
        }
    }

    /**
     * Set true by code not shown here. While false, insertItems and removeRange only update the
     * list and maps, and they never register or release sources.
     */
    @JvmField
    var started: Boolean = false

    /**
     * Activity from which phone verification was initiated.
     */
    @JvmField
    val activity: Any

    /**
     * Set only by the playlist constructor.
     */
    @JvmField
    var owner: Any? = null

    /**
     * Verification constructor: the first input fragment, kept even if showing it failed. Playlist
     * constructor: the latest PlaybackInfoUpdate, replaced by each non-empty insertItems.
     */
    @JvmField
    var state: Any? = null

    /**
     * Callback handler.
     */
    @JvmField
    val handler: Any

    /**
     * Verification constructor: a main-looper Handler. Playlist constructor: tag to item map,
     * updated with every insert and removal from items.
     */
    @JvmField
    val entriesByTag: Any

    /**
     * Verification constructor: the token string. Playlist constructor: the ordered item list,
     * whose offsets are running sums of the preceding counts.
     */
    @JvmField
    val items: Serializable

    /**
     * Listener provider.
     */
    @JvmField
    val listenerProvider: Any

    /**
     * Retry callback.
     */
    @JvmField
    val retryCallback: Any

    /**
     * Verification constructor: the AccountDataStore used for crash logs. Playlist constructor:
     * the DocumentActions of each item, present from registerItem until unregisterIfEmpty.
     */
    @JvmField
    val registrations: Any

    /**
     * Used only by the playlist constructor. It holds items registered while no period was open,
     * and cleanupIdle disables those that hold no ids.
     */
    @JvmField
    var idleItems: Collection<*>? = null

    /**
     * Analytics decl.
     */
    @JvmField
    var analyticsProvider: Any? = null


    /**
     * Fields share one declaration but hold different types depending on the constructor. Methods
     * meant for the other constructor fail on their casts.
     */
    constructor(activityObj: AppCompatActivity, token: String, handler: PhoneVerificationHandler, phoneNumber: String?) {

        this.handler = handler
        this.items = token
        this.activity = activityObj

        this.entriesByTag = Handler(Looper.getMainLooper())

        val numberListener = LazyFactory.create(ListenerFactory(this, 0))
        this.listenerProvider = LazyFactory.create(ListenerFactory(this, 1))
        this.retryCallback = CallbackDispatcher(this, 19)
        this.analyticsProvider = LazyFactory.create(ProviderFactory(15))

        AppLogger.info("init: initializing the controller.")
        PhoneVerificationManager.reset(false)
        // Assigned before the try so the catch below can hand it to logCrash.
        registrations = AccountDataStore.instance

        // Default state.
        val f = PhoneVerificationCodeInputFragment()
        val args = Bundle()
        // A null or blank number leaves the arguments empty.
        if (phoneNumber != null && !StringUtils.isBlank(phoneNumber)) {
            args.putString("PhoneVerificationCodeInputFragment:phoneNumber", phoneNumber)
        }
        f.arguments = args
        state = f
        try {
            f.contactListener2 = numberListener.value as PhoneNumberCallback

            // Leftover login fragments are cleared before the number input is added with an
            // unnamed back-stack entry. If this throws, the controller still exists but no
            // fragment is shown.
            this.removeFragmentContainers(null)

            (activity as AppCompatActivity).supportFragmentManager.beginTransaction()
                    .add(R.id.activity_login_container,
                            f,
                            "PhoneNumberInputFragment")
                    .addToBackStack(null).commit()

        } catch (e: Exception) {
            val error = "init: Crash! Reason: ${e.message}"
            AppLogger.error(error)
            e.printStackTrace()
            if (Environment.isDebug()) AppUtils.reportDebug()
            AppUtils.logCrash(this.registrations as AccountDataStore, e)
        }
    }

    /**
     * Playlist constructor. started is false, so nothing is registered until a caller sets it.
     */
    constructor(owner: ItemRef, collector: EventCollector, handlerWrapper: HandlerWrapper, tag: PlayerTag) {
        this.activity = tag
        this.owner = owner
        this.state = PlaybackInfoUpdate()
        this.handler = IdentityHashMap<SourcePeriod, NameInfo>()
        this.entriesByTag = HashMap<Any?, NameInfo>()
        this.items = ArrayList<NameInfo>()
        this.listenerProvider = collector
        this.retryCallback = handlerWrapper
        this.registrations = HashMap<NameInfo, DocumentActions>()
        this.idleItems = HashSet<NameInfo>()
    }

    /**
     * Recomputes the offset of every item and returns a snapshot of the list.
     */
    fun updateOffsets(): DialogViewHost {
        // Each offset is the sum of the counts of all earlier items. Counts 3, 2, 5 give offsets
        // 0, 3, 5. An empty list returns EMPTY without reading state.
        val current = items as ArrayList<NameInfo>
        if (current.isEmpty()) {
            return DialogViewHost.EMPTY
        } else {
            var offset = 0
            var index = 0

            while (index < current.size) {
                val n0 = current[index]
                n0.offset = offset
                offset += n0.source.timeline.base.getCount()
                ++index
            }

            return PlaylistSnapshot(current, this.state as PlaybackInfoUpdate)
        }
    }

    fun insertItems(startIndex: Int, list: List<NameInfo>, update: PlaybackInfoUpdate): DialogViewHost {
        // An empty list leaves state unchanged and only recomputes offsets.
        if (list.isNotEmpty()) {

            this.state = update

            val current = items as ArrayList<NameInfo>
            var index = startIndex

            // startIndex must lie in 0..size, or add() throws.
            while (index < startIndex + list.size) {
                val n0 = list[index - startIndex]
                // The new item starts where the previous item ends. The previous item is already
                // final because later items are shifted before each insert. With A(offset 0, count
                // 3) and B(3, count 2), inserting X with count 4 at index 1 gives X offset 3 and
                // moves B to 7.
                if (index > 0) {
                    val prevItem = current[index - 1]
                    val offset = prevItem.offset + prevItem.source.timeline.base.getCount()
                    n0.offset = offset
                    n0.removed = false
                    n0.ids.clear()
                } else {
                    n0.offset = 0
                    n0.removed = false
                    n0.ids.clear()
                }

                val itemSize = n0.source.timeline.base.getCount()

                for (i in index until current.size) {
                    current[i].offset += itemSize
                }

                current.add(index, n0)

                (entriesByTag as HashMap<Any?, NameInfo>)[n0.tag] = n0

                if (this.started) {
                    this.registerItem(n0)
                    // With no period open, the item is parked in idleItems for cleanupIdle to
                    // disable later. Otherwise it is disabled at once.
                    if ((handler as IdentityHashMap<*, *>).isEmpty()) {
                        (idleItems as HashSet<NameInfo>).add(n0)
                    } else {
                        val actions = (registrations as HashMap<NameInfo, DocumentActions>)[n0]
                        if (actions != null) {
                            actions.source.disable(actions.caller)
                        }
                    }
                }

                ++index
            }
        }

        return this.updateOffsets()
    }

    fun removeRange(fromIndex: Int, toIndex: Int) {
        // Walking down from toIndex - 1 keeps the lower indices valid while removing. fromIndex is
        // inclusive and toIndex is exclusive.
        for (i in toIndex - 1 downTo fromIndex) {
            val list = this.items as ArrayList<NameInfo>
            val item = list.removeAt(i)
            (entriesByTag as HashMap<Any?, NameInfo>).remove(item.tag)

            // Shift the following items back by the removed size
            val delta = -item.source.timeline.base.getCount()
            for (j in i until list.size) {
                list[j].offset += delta
            }

            item.removed = true
            // Release waits until the item holds no ids. Until then it stays registered, and
            // removeItem releases it when its last period goes.
            if (started) {
                unregisterIfEmpty(item)
            }
        }
    }

    //**************************************************************************************
    // Execution methods
    //**************************************************************************************

    fun removeItem(period: SourcePeriod) {
        val byPeriod = this.handler as IdentityHashMap<SourcePeriod, NameInfo>
        // The period must be in the map, or the !! throws.
        val item = byPeriod.remove(period)!!
        val source = item.source
        source.releasePeriod(period)
        item.ids.remove((period as WrappedPeriod).id)
        // Idle items are swept only while other periods are still open.
        if (!byPeriod.isEmpty()) {
            cleanupIdle()
        }

        unregisterIfEmpty(item)
    }

    fun cleanupIdle() {
        // Removal goes through the iterator, which avoids ConcurrentModificationException. Items
        // still holding ids stay in the set.
        val iterator = (this.idleItems as HashSet<NameInfo>).iterator()

        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.ids.isEmpty()) {
                val actions = (registrations as HashMap<NameInfo, DocumentActions>)[item]
                if (actions != null) {
                    val source = actions.source
                    source.disable(actions.caller)
                }

                iterator.remove()
            }
        }
    }

    fun unregisterIfEmpty(n0: NameInfo) {
        // Both the removed flag and an empty id set are required. The item must have been
        // registered, or the !! throws.
        if (n0.removed && n0.ids.isEmpty()) {

            val actions = (registrations as HashMap<NameInfo, DocumentActions>).remove(n0)!!
            val source = actions.source
            source.release(actions.caller)
            val listener = actions.listener
            source.removeEventListener(listener)
            source.removeSecondaryListener(listener)
            (idleItems as HashSet<NameInfo>).remove(n0)
        }
    }

    fun registerItem(n0: NameInfo) {
        val source = n0.source
        val playbackState = ItemCallbackImpl(this)
        val tagSlotCallback = CaptchaHost(this, n0, false, 17)

        (registrations as HashMap<NameInfo, DocumentActions>)[n0] = DocumentActions(source, playbackState, tagSlotCallback)

        Platform.apiLevel
        // Listeners post to the calling thread's looper, or to the main looper when the thread has
        // none.
        val looper1 = Looper.myLooper() ?: Looper.getMainLooper()
        val handler = Handler(looper1, null as Handler.Callback?)

        val events = source.eventListeners
        val entry = EventListenerEntry()
        entry.handler = handler
        entry.listener = tagSlotCallback
        (events.entries as CopyOnWriteArrayList<EventListenerEntry>).add(entry)

        val looper2 = Looper.myLooper() ?: Looper.getMainLooper()
        val handler2 = Handler(looper2, null as Handler.Callback?)

        val secondary = source.secondaryListeners
        val secondaryEntry = SecondaryListenerEntry()
        secondaryEntry.handler = handler2
        secondaryEntry.listener = tagSlotCallback
        secondary.entries.add(secondaryEntry)

        // Prepare comes last, after both listener lists hold the callback. analyticsProvider is
        // null under the playlist constructor.
        source.prepare(playbackState, analyticsProvider as TransferObserver?, activity as PlayerTag)
    }

    /**
     * Cancel the verification
     */
    fun cancel() {
        AppLogger.info("cancel: cancelling the controller operations.")

        val loginActivity = ((this.handler as VerificationListener) as PhoneVerificationHandler).loginActivity
        try {

            // When the activity was opened only to verify a number, it finishes right away. If
            // this block throws, control falls through to the isActive check.
            loginActivity.verificationHelper = null

            if (loginActivity.getIntent().getBooleanExtra("com.bravatix.intent.extras.verify_phone_number_only", false)) {
                loginActivity.finish()
                return
            }
        } catch (e: Exception) {
            AppLogger.error("Exception while finishing activity")
        }

        if (loginActivity.isActive) {
            loginActivity.finish()
        }
    }

    /**
     * Remove the view holder container fragments.
     */
    fun removeFragmentContainers(removeTag: String?) {
        try {
            val activity = this.activity as AppCompatActivity
            val fm = activity.supportFragmentManager

            // Each fragment found is removed in its own commit, and commit() runs asynchronously.
            // A null removeTag skips the first lookup. Any exception is logged and never rethrown.
            System.currentTimeMillis()

            // Remove the fragment with the provided tag, if any.
            if (removeTag != null) {
                val frag = fm.findFragmentByTag(removeTag)
                if (frag != null) {
                    fm.beginTransaction().remove(frag).commit()
                }
            }

            // Register emails fragment
            var frag = fm.findFragmentByTag("tag_register_emails_fragment")
            if (frag != null) {
                AppLogger.tag
                fm.beginTransaction().remove(frag).commit()
            }

            // Verify email link
            frag = fm.findFragmentByTag("tag_verify_email_link_fragment")
            if (frag != null) {
                AppLogger.tag
                fm.beginTransaction().remove(frag).commit()
            }


            // Link with existing acc
            frag = fm.findFragmentByTag("tag_link_with_existing_acc_fragment")
            if (frag != null) {
                AppLogger.tag
                fm.beginTransaction().remove(frag).commit()
            }

            // Email code verification
            frag = fm.findFragmentByTag("tag_email_verification_fragment")
            if (frag != null) {
                AppLogger.tag
                fm.beginTransaction().remove(frag).commit()
            }

            // Select phones
            frag = fm.findFragmentByTag("tag_select_phones_fragment")
            if (frag != null) {
                AppLogger.tag
                fm.beginTransaction().remove(frag).commit()
            }

            // register new
            frag = fm.findFragmentByTag("tag_register_new_fragment")
            if (frag != null) {
                AppLogger.tag
                fm.beginTransaction().remove(frag).commit()
            }

            // Create/link account
            frag = fm.findFragmentByTag("tag_create_link_acc_fragment")
            if (frag != null) {
                AppLogger.tag
                fm.beginTransaction().remove(frag).commit()
            }

            // User info
            frag = fm.findFragmentByTag("tag_user_info_fragment")
            if (frag != null) {
                AppLogger.tag
                fm.beginTransaction().remove(frag).commit()
            }

            System.currentTimeMillis()
            AppLogger.tag
        } catch (e: Exception) {
            ErrorLogger.logException(e, "removeFragmentHolderContainers exception: ")
        }
    }
}
