/*
 * Shows a caller-ID overlay for phone calls and decides afterwards whether the CallAssist screen
 * opens. Each start command reads a phone-state intent. It clears per-call fields when a new call
 * begins, builds a CallState, and looks the number up in local contacts. While ringing it may end
 * a spam call. It fetches caller data from a memory cache, a persisted cache or a network search,
 * and adds a draggable window with name, title, context and common contacts. When an intent
 * reports IDLE, onCallEnded classifies the call as reached or missed, sometimes by reading the
 * newest outgoing call-log entry. It then passes the CallState to CallAssist and to a local
 * broadcast through a random CacheManager key. The fields mCallState, mIContact, mPhoneState and
 * mShouldShowCallerId carry one call across successive onStartCommand runs, and onCreate must run
 * first because it sets up helper, the settings, the window manager and the view holder.
 */
package com.eltavik.calllogscanner

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.provider.CallLog
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.callbacks.DispatchReceiver
import app.callbacks3.MultiCallback
import app.callerid.AvatarItem
import app.callerid.CallerIdState
import app.callerid.CallerIdViewHolder
import app.callerid.CommonContactsFound
import app.callerid.CommonContactsPlaceholder
import app.callerid.DragTouchListener
import app.contacts.connection.GenericTaskHolder
import app.cache.loader.CallerIdCache
import app.dispatch4.TypedDispatcher
import app.dispatch5.TypedCallbackDispatcher
import app.device.PlatformDefaults
import app.network.ApiClientManager
import app.notice.BaseService
import app.search.ContactIndex
import android.content.pm.ServiceInfo
import app.videocompression.ErrorLogger
import retrofit2.Call
import ui.DialogUtils
import analytics.AnalyticsHelper

import com.android.internal.telephony.ITelephony
import com.bravatix.activities.CallAssist
import com.bravatix.activities.HomeScreenV2
import com.bravatix.models.CallerIdData
import com.bravatix.models.IContact
import com.bravatix.restapi2.BravaTixApiClient2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.CacheManager
import com.eltavik.helperclasses.AccountDataStore
import com.eltavik.helperclasses.ContactProviderHelper

import java.util.Date
import java.util.HashMap
import java.util.Random
import java.util.regex.Pattern

import net.BravaTix.BravaTix
import net.BravaTix.R

/**
 * One service instance is reused for successive start commands. The fields below therefore keep
 * their values between the RINGING, OFFHOOK and IDLE intents of one call until the reset in
 * onStartCommand clears some of them.
 */
class IntermediaryService : BaseService() {

    /**
     * Set in onCreate. Its isSaveIncomingCalls and isSaveOutgoingCalls flags decide, per call
     * direction, whether the overlay and CallAssist are allowed.
     */
    lateinit var callerIdSettings: AppPreferences

    // Boolean flag to update if number is known or not
    var isKnownNumber: Boolean = false

    /**
     * The EXTRA_STATE of the previous start command, saved near the end of onStartCommand. A null
     * value means a fresh call after the reset. An IDLE value forces the next start to reset, and
     * updatePhoneState needs it to be non-null before it detects a pickup.
     */
    var mPhoneState: String? = null
    /**
     * The EXTRA_STATE of the intent now being handled, set in onStartCommand. showCallerIdView
     * reads it to allow the overlay while RINGING, and the 60 s stop timer is skipped when it is
     * OFFHOOK.
     */
    var currentPhoneState: String? = null

    lateinit var apiClient: BravaTixApiClient2

    /**
     * Set when the overlay is added to the window. closeCallerId subtracts it from the close time,
     * and a null value makes that subtraction throw inside closeCallerId's catch, so no close
     * event is sent.
     */
    var callStartTime: Long? = null
    /**
     * Time the contact name was first shown. The null check in populateCallerIdView keeps the
     * first value for later refreshes, and closeCallerId reports the elapsed milliseconds.
     */
    var mContactInfoShownTime: Long? = null
    /**
     * Same as the contact time but for the common-contacts line, and set only when a non-empty
     * common-contacts string was found.
     */
    var mCommonContactsShownTime: Long? = null

    /**
     * Created in onCreate. It owns the overlay view and its name, title, context and
     * common-contacts views, which populateCallerIdView reads back and overwrites.
     */
    lateinit var mCallerIdViewHolder: CallerIdViewHolder

    // Window manager
    var windowManager: WindowManager? = null

    // Instance of cache manager
    lateinit var cacheManager: ContactIndex

    /**
     * Recreated on every start command and again in blockSpamCall. loadContactForCall asks it for
     * a contact matching the current number.
     */
    lateinit var mMultiCallback: MultiCallback

    /**
     * Guard so fetchContactData runs only once per call. It stays true after a cache hit or a
     * network request until the reset in onStartCommand clears it.
     */
    var mIsQueryingUser: Boolean = false
    /**
     * The raw intent of the latest start, stored even when null. onDestroy hands it to
     * handlePhoneState so the overlay is removed when that intent was OFFHOOK or IDLE.
     */
    var mIntentOnLastCall: Intent? = null

    /**
     * Stays 0 until parseCallIntent recognises a direction. The value 0 matches neither
     * CALL_DIRECTION constant, so the per-direction settings checks fail for it.
     */
    var mCallDirection = 0

    /**
     * Shared ContactProviderHelper singleton. checkLastCallLog takes its context to reach the
     * call-log content resolver and dereferences it with !!.
     */
    var phoneHelper: ContactProviderHelper? = null

    /**
     * Details of the call being tracked. parseCallIntent replaces it only when the intent is
     * recognised; otherwise the object from an earlier start stays. That is how an OFFHOOK or IDLE
     * intent still sees the incoming or outgoing flags set while ringing.
     */
    var mCallState: CallState? = null

    /**
     * Filled lazily in onCallEnded when still null and not read elsewhere in this class.
     */
    var mPhoneQueryResult: PlatformDefaults? = null

    /**
     * Result of the local lookup. Its contact and source are cleared by the reset in
     * onStartCommand, and fromViewOnly() feeds both isKnownNumber and the field choices in
     * populateCallerIdView.
     */
    val mIContact = CallerLookup()

    /**
     * Set true in onStartCommand when the per-direction setting allows it. showCallAssist launches
     * nothing while it is false, and showCallerIdView accepts it in place of the direction check.
     */
    var mShouldShowCallerId = false
    /**
     * Only read here: when true and no display time was recorded, closeCallerId reports the error
     * data state instead of unknown.
     */
    var hasError = false

    /**
     * Registered for REFRESH_ACTION in onCreate and unregistered in onDestroy, so its lifetime
     * matches this service instance.
     */
    val mRefreshReceiver = DispatchReceiver(this, 16)

    val TAG = "CallerID"

    /**
     * Closes the overlay for OFFHOOK and IDLE and ignores RINGING or any other state. A null
     * intent or a missing state is logged and skipped. It runs at the top of each start, in the
     * error path and in onDestroy; closing twice is harmless because closeCallerId swallows the
     * failure of removing a detached view.
     */
    fun handlePhoneState(intent: Intent?) {
        if (intent == null || intent.getStringExtra(TelephonyManager.EXTRA_STATE) == null) {
            AppLogger.error("Intent is null")
            return
        }

        val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)

        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state, ignoreCase = true)) {
            closeCallerId(null)
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state, ignoreCase = true)) {
            closeCallerId(null)
        }
    }

    /**
     * Fills the overlay from a lookup result and returns at once when no call is tracked. When the
     * lookup is not fromViewOnly, each text already on screen wins over the contact's value, so a
     * refresh does not replace what the user already sees. If reading the contact throws, the
     * values collected so far are still shown and the view is still marked SUCCESS.
     */
    fun populateCallerIdView(l: CallerLookup) {
        if (mCallState == null) {
            return
        }

        val iContact = l.contact
        if (iContact != null) {
            var number: String? = null
            var title: String? = null
            var attachmentCount: String? = null
            var commonContactsString: String? = null
            // Only set once name, title and context were read without an error
            var avatarContact: IContact? = null

            try {
                val nameForDisplay = iContact.nameForDisplay
                // An empty display name leaves number null, so setTextOrHide receives null for the
                // name view.
                if (!AppUtils.isNullOrEmpty(nameForDisplay)) {
                    var tempName: String? = nameForDisplay
                    if (!l.fromViewOnly()) {
                        // A name already shown on screen wins, unless only the number is shown
                        var tag: String? = null
                        try {
                            // The catch covers a view whose tag is missing or whose toString
                            // fails; tag then stays null and the shown name is read.
                            tag = mCallerIdViewHolder.nameView.tag.toString()
                        } catch (ignored: Exception) {
                        }
                        var shownName: String? = null
                        try {
                            // showNumber tags the name view with number_displayed. In that case
                            // the screen holds a phone number, not a name, so the contact's name
                            // is used. Any other on-screen text is kept.
                            if (!"number_displayed".equals(tag, ignoreCase = true)) {
                                shownName = mCallerIdViewHolder.nameView.text.toString()
                            }
                        } catch (ignored: Exception) {
                        }
                        if (!AppUtils.isNullOrEmpty(shownName)) {
                            tempName = shownName
                        }
                    }
                    // Despite its name, number holds the name to display, not a phone number.
                    number = tempName

                    if (mContactInfoShownTime == null) {
                        mContactInfoShownTime = System.currentTimeMillis()
                    }
                    // Clearing the tag marks the name view as holding a real name, so a later
                    // refresh keeps this name instead of replacing it.
                    mCallerIdViewHolder.nameView.tag = null
                }

                // The company name falls back to about_me, and an empty result becomes null so the
                // title view gets null.
                var companyName = AppUtils.getCompanyName(iContact)
                if (AppUtils.isNullOrEmpty(companyName)) {
                    companyName = iContact.about_me
                }
                if (AppUtils.isNullOrEmpty(companyName)) {
                    companyName = null
                } else if (!l.fromViewOnly()) {
                    var shownTitle: String? = null
                    try {
                        shownTitle = mCallerIdViewHolder.titleView.text.toString()
                    } catch (ignored: Exception) {
                    }
                    if (!AppUtils.isNullOrEmpty(shownTitle)) {
                        companyName = shownTitle
                    }
                }
                title = companyName

                // The contact's context text ends up in attachmentCount, which is what the context
                // view shows. An empty value becomes null the same way as the title.
                var contactContext = iContact.context
                if (AppUtils.isNullOrEmpty(contactContext)) {
                    contactContext = null
                } else if (!l.fromViewOnly()) {
                    var shownContext: String? = null
                    try {
                        shownContext = mCallerIdViewHolder.contextView.text.toString()
                    } catch (ignored: Exception) {
                    }
                    if (!AppUtils.isNullOrEmpty(shownContext)) {
                        contactContext = shownContext
                    }
                }
                attachmentCount = contactContext

                // Reached only when name, title and context were read without an exception. An
                // earlier failure leaves the avatar built from null.
                avatarContact = iContact

                var common: String? = iContact.getCommonContactsString(null, 3)
                if (!AppUtils.isNullOrEmpty(common)) {
                    if (!l.fromViewOnly()) {
                        var shownCommon: String? = null
                        try {
                            shownCommon = mCallerIdViewHolder.commonContactsView.text.toString()
                        } catch (ignored: Exception) {
                        }
                        // On-screen text equal to the no-common-contacts string is not kept, so
                        // fresh common contacts replace that placeholder.
                        if (!AppUtils.isNullOrEmpty(shownCommon) &&
                            !getString(R.string.caller_id_no_common_contacts).equals(shownCommon, ignoreCase = true)
                        ) {
                            common = shownCommon
                        }
                    }
                    commonContactsString = common
                    if (mCommonContactsShownTime == null) {
                        mCommonContactsShownTime = System.currentTimeMillis()
                    }
                }

            } catch (e: Exception) {
                // Failures are only logged: the code after the catch still shows whatever fields
                // were gathered before the exception.
                ErrorLogger.logError(e, "Caller id exception while initializing ui data: ")
            }

            // Success state and hidden progress are set even when the catch above ran.
            mCallerIdViewHolder.state = CallerIdState.SUCCESS
            mCallerIdViewHolder.progress3.visibility = View.GONE

            mCallerIdViewHolder.avatar = AvatarItem(avatarContact)

            // A null or empty common-contacts string shows the icon placeholder instead of text.
            if (commonContactsString != null && !AppUtils.isNullOrEmpty(commonContactsString)) {
                mCallerIdViewHolder.commonContacts = CommonContactsFound(commonContactsString)
            } else {
                mCallerIdViewHolder.commonContacts = CommonContactsPlaceholder(R.drawable.ic_common_contacts)
            }

            AppUtils.setTextOrHide(mCallerIdViewHolder.nameView, number)
            AppUtils.setTextOrHide(mCallerIdViewHolder.titleView, title)
            AppUtils.setTextOrHide(mCallerIdViewHolder.contextView, attachmentCount)

            mCallerIdViewHolder.nameView.setTypeface(mCallerIdViewHolder.nameView.typeface, Typeface.NORMAL)
            mCallerIdViewHolder.titleView.setTypeface(mCallerIdViewHolder.titleView.typeface, Typeface.BOLD)
            mCallerIdViewHolder.contextView.setTypeface(mCallerIdViewHolder.contextView.typeface, Typeface.NORMAL)
        } else {
            // Unknown contact: show the number only
            mCallerIdViewHolder.nameView.tag = "number_displayed"
            // The early return at the top guarantees mCallState is set, so the !! cannot fail
            // here. The tag makes a later call that has a contact replace this number with the
            // name.
            mCallerIdViewHolder.showNumber(mCallState!!.isIncomingCall, mCallState!!.getNumber())
        }

    }

    /**
     * Load contact named stored for a call
     **/
    fun loadContactForCall() {
        // the cache manager gives us the contact for the caller id intent

        // Check if is in our contacts
        if (mMultiCallback.findContactByNumber(mCallState!!.getNumber()) != null) {
            // The lookup runs twice: once as the test and once for the value. Only a hit changes
            // mIContact; a miss leaves whatever the reset or an earlier start stored. mCallState
            // must already be set, which onStartCommand checks before calling.
            val iContact: IContact? = mMultiCallback.findContactByNumber(mCallState!!.getNumber())

            mIContact.contact = iContact
            // Source 0 differs from INVALID (-1), which the reset in onStartCommand stores.
            mIContact.source = 0

            // Can run before the overlay is attached; the view holder's text views are filled
            // anyway and shown when showCallerIdView adds the window.
            populateCallerIdView(mIContact)
        }
    }

    /**
     * Sets mCallDirection and a new mCallState from the intent. On Q and later, only an
     * outgoing-call broadcast without a state, or the KEY_PHONE_NUMBER and KEY_CALL_DIRECTION
     * extras, are used. Earlier versions read the telephony state and incoming-number extras. Each
     * number goes through extractPlusNumber and then normalizeNumber, for example "00 44
     * 123-456-7890" becomes "441234567890".
     */
    fun parseCallIntent(intent: Intent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
            val action = intent.action
            val number: String?
            if (stateStr == null && action != null && action == Intent.ACTION_NEW_OUTGOING_CALL) {
                // An outgoing-call broadcast carries no EXTRA_STATE, which is how it is told apart
                // from a phone-state change.
                mCallDirection = CALL_DIRECTION_OUTGOING
                number = normalizeNumber(
                        extractPlusNumber(
                                intent.getExtras()?.getString(Intent.EXTRA_PHONE_NUMBER)
                        )
                )

                // the CallState which keeps track of the details of the current call.
                mCallState = CallState(number)
                mCallState?.setOutgoingCall(true)
                mCallState?.setStartTime(Date(System.currentTimeMillis()))
            } else {
                //Find call details from intent
                number = intent.getStringExtra(KEY_PHONE_NUMBER)
                // Without KEY_PHONE_NUMBER nothing changes, so an earlier mCallState survives and
                // onStartCommand later stops only if none exists.
                if (number != null) {
                    val normalisedPhoneNum = normalizeNumber(extractPlusNumber(number))
                    mCallState = CallState(normalisedPhoneNum)

                    // A missing direction extra gives -1, which matches no branch. The CallState
                    // then has neither flag, and updatePhoneState logs that it cannot classify the
                    // call.
                    when (intent.getIntExtra(KEY_CALL_DIRECTION, -1)) {
                        // for incoming
                        TYPE_INCOMING -> {
                            mCallDirection = CALL_DIRECTION_INCOMING
                            mCallState?.setIncomingCall(true)
                            // Incoming calls start as missed; updatePhoneState clears the flag
                            // when a later intent reports OFFHOOK.
                            mCallState?.setMissed(true)
                            // Runs before loadContactForCall, so right after the reset mIContact
                            // has no contact and the overlay first shows only the number.
                            showCallerIdView(true)
                        }

                        // for outgoing
                        TYPE_OUTGOING -> {
                            mCallDirection = CALL_DIRECTION_OUTGOING
                            mCallState?.setOutgoingCall(true)
                            mCallState?.setStartTime(Date(System.currentTimeMillis()))
                        }
                    }
                }
            }
            // Returning here keeps the pre-Q state handling below from running on Q and later.
            return
        }

        val state: String?
        val action = intent.action

        state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
        // A null state that is not an outgoing-call broadcast sets nothing, leaving mCallState
        // from an earlier start.
        if (state == null) {
            if (action != null && action == Intent.ACTION_NEW_OUTGOING_CALL) {
                mCallDirection = CALL_DIRECTION_OUTGOING
                val number: String?
                number = normalizeNumber(
                    extractPlusNumber(
                        intent.getExtras()?.getString(Intent.EXTRA_PHONE_NUMBER)
                    )
                )

                // the CallState which keeps track of the details of the current call.
                mCallState = CallState(number)
                mCallState?.setOutgoingCall(true)
                mCallState?.setStartTime(Date(System.currentTimeMillis()))
            }
        } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING, ignoreCase = true)) {
            mCallDirection = CALL_DIRECTION_INCOMING
            // Init CallState object
            val number: String?
            val incomingNumber = intent.extras?.getString(TelephonyManager.EXTRA_INCOMING_NUMBER)
            // The incoming number may be absent. extractPlusNumber then returns null after its
            // caught exception, the CallState gets a null number, and onStartCommand stops the
            // service.
            number = normalizeNumber(extractPlusNumber(incomingNumber))
            mCallState = CallState(number)

            mCallState?.setIncomingCall(true)
            AppLogger.debug("Detected incoming state, consider missed = true (till it is picked)")
            mCallState?.setMissed(true)
            mCallState?.setStartTime(Date(System.currentTimeMillis()))
        } else {
            // OFFHOOK and IDLE land here on pre-Q devices. mCallState deliberately stays the one
            // created while ringing or dialling, so the end-of-call logic still knows the
            // direction.
            AppLogger.info("Indeterminate call state. This cannot be classified as incoming or outgoing call.")
        }

    }


    /**
     * Runs when an IDLE intent arrives for a call with a known direction. It marks the call
     * completed and clears two cached contact lists. It then takes one of three paths: no number
     * (analytics only), unknown number, or known number. isKnownNumber must already be set, which
     * onStartCommand does earlier in the same start.
     */
    fun onCallEnded() {
        mCallState!!.setCallCompleted(true)

        if (mPhoneQueryResult == null) {
            mPhoneQueryResult = PlatformDefaults(29)
        }
        // Both keys are set to null after every ended call, before any branch is chosen.
        helper!!.setStringValue("com.eltavik.cachedcontacts.recent", null)
        helper!!.setStringValue("com.eltavik.cachedcontacts.frequent", null)

        // Only logs and sends an analytics event; neither CallAssist nor the broadcast follows.
        if (AppUtils.isNullOrEmpty(mCallState!!.getNumber())) {
            AnalyticsHelper.sendEvent("call_assist_no_number_2", Build.MANUFACTURER + " " + Build.MODEL, null, null)
            AppLogger.info("Number received in intent is null. Querying CallLogs to get last dialled/received number.")
        }
        else if (!isKnownNumber) {
            AppLogger.debug("Unknown number...")
            mCallState!!.setInPhonebook(false)

            if (mCallState!!.isIncomingCall) {
                AppLogger.debug("Incoming call...")

                // An unknown incoming call opens CallAssist whether it was missed or reached; the
                // two branches below only log.
                showCallAssist(mCallState!!)
                if (mCallState!!.isMissed) {
                    AppLogger.debug("Unreached")
                } else {
                    AppLogger.debug("Reached")
                }
            }

            if (mCallState!!.isOutgoingCall) {
                AppLogger.debug("Outgoing call...")
                AppLogger.info("Showing CallAssist IMP MESSAGE SHOWN FROM 2")
                // Passing true makes checkLastCallLog open CallAssist unless the newest outgoing
                // log entry carries a different number.
                checkLastCallLog(true)
            }

            // Still runs after showCallAssist has called stopSelf, since stopSelf does not end
            // this method.
            broadcastQueryResult()

        }
        else {
            AppLogger.debug("Known number...")

            //known number
            val contact = mIContact.contact
            if (contact == null) {
                AppLogger.warn("IContact just cannot be null here! This is ridiculous!")
                // Returns without broadcasting, so receivers get no result for this call.
                return
            }
            val nameForDisplay = contact.nameForDisplay

            mCallState!!.setInPhonebook(true)

            if (mCallState!!.isOutgoingCall) {
                try {
                    // An exact display name of Spam skips CallAssist for outgoing calls.
                    if ((nameForDisplay != null) && nameForDisplay == "Spam") {
                        AppLogger.debug("Spam was called, removing from array")
                    } else {
                        if (nameForDisplay != null) {
                            AppLogger.debug("Showing CallAssist IMP MESSAGE SHOWN FROM 4")
                            // With false, CallAssist opens only if the newest outgoing log entry
                            // has duration 0, the same number, and was made within the last 60 s.
                            checkLastCallLog(false)
                        }

                    }
                }catch (e: Exception){
                    AppLogger.error("Failed to decide if call was picked? Reason " + e.message)
                }
            } else if (mCallState!!.isIncomingCall) {
                AppLogger.debug("Incoming call...")

                // A known incoming call opens CallAssist only when it was never picked up.
                if (mCallState!!.isMissed) {

                    AppLogger.debug("Unreached")
                    AppLogger.debug("Showing CallAssist IMP MESSAGE SHOWN FROM 3")
                    showCallAssist(mCallState!!)
                } else {
                    AppLogger.debug("Reached...")
                }
            }
            broadcastQueryResult()

        }
    }


    /**
     * Handles the spam call and blocks it if necessary.
     *
     * @param context The service context.
     * @param state The number of the incoming call.
     * @param contact The contact associated with the call.
     */
    fun blockSpamCall(context: BaseService, state: String?, contact: IContact?) {
            // Acts only for a non-null contact flagged as spam. It shows a warning on the overlay
            // and ends the call with TelecomManager on P and later, or through the hidden
            // telephony interface before that. Every exception is caught at the end, leaving the
            // call ringing. Side effects: a new mMultiCallback and a filled-in
            // ContactProviderHelper singleton.
            try {
                var telecomManager: TelecomManager? = null
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

                phoneHelper = ContactProviderHelper.instance
                mMultiCallback = MultiCallback(8, 0.toByte())

                if (phoneHelper == null) {
                    if (ContactProviderHelper.instance == null) {
                        ContactProviderHelper.instance = ContactProviderHelper(context)
                    }
                    phoneHelper = ContactProviderHelper.instance
                }

                if(contact!=null) {

                    //put the condition if trusted then ok
                    if (contact.isSpamContact) {
                        if (mCallState != null) {
                            // The warning needs mCallState for the number; without it the call is
                            // still ended below.
                            mCallerIdViewHolder.showSpamWarning(mCallState!!.getNumber())
                        }
                        // From P on, ending a call needs ANSWER_PHONE_CALLS. The check uses this
                        // service rather than the passed context, and the spam flag is set only
                        // when endCall is reached.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager?

                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS)
                                == PackageManager.PERMISSION_GRANTED
                            ) {
                                // The permission is granted, proceed with using telecomManager
                                if (telecomManager != null) {
                                    telecomManager.endCall()
                                    mCallState!!.setSpamCall(true)
                                } else {
                                    AppLogger.error("telecomManager is null")
                                }
                            } else {
                                // The permission is not granted, log an error or handle accordingly
                                AppLogger.error("ANSWER_PHONE_CALLS permission is not available")
                            }


                        } else {
                            // Before P there is no public way to end a call. The hidden
                            // getITelephony method is reached by reflection, and a missing method
                            // or a denied call throws into the catch below.
                            val tmi = Class.forName(tm.javaClass.name)
                            val getITelephonyMethod = tmi.getDeclaredMethod("getITelephony")
                            getITelephonyMethod.isAccessible = true
                            val iTelephony = getITelephonyMethod.invoke(tm) as ITelephony
                            // Here state holds the call's number; when it is null, neither the
                            // analytics event nor endCall runs.
                            if (state != null) {
                                AnalyticsHelper.sendEvent(
                                    "call_services",
                                    "call_blocked",
                                    null,
                                    null
                                )

                                // endCall is not in the compile-time ITelephony; the device's one has it.
                                iTelephony.javaClass.getMethod("endCall").invoke(iTelephony)
                                mCallState!!.setSpamCall(true)

                            }
                        }

                    }
                }
            } catch (e: Exception) {
                // A failure only logs; the spam flag stays unset and the call continues.
                AppLogger.error("Exception : $e")
                e.printStackTrace()
            }
        }


    /**
     * Saves the overlay position, removes the window and sends a close event with display times
     * and data states. Everything sits in one try with an empty catch. If the view is not
     * attached, removeViewImmediate throws and no event is sent, so an OFFHOOK followed by IDLE
     * reports one close.
     */
    fun closeCallerId(type: String?) {
        try {
            // Stored under the same keys showCallerIdView reads back for the next overlay
            // position.
            helper!!.setIntValue(lastX, FIELD_LAST_CALLERID_X)
            helper!!.setIntValue(lastY, FIELD_LAST_CALLERID_Y)
            val callerIdWindowManager = self.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            callerIdWindowManager.removeViewImmediate(mCallerIdViewHolder.callerIdView)

            val currentTimeMillis = System.currentTimeMillis()
            val map = HashMap<String, String>()

            // Phone-state closes pass null and get no reason field; the auto-cancel timer passes
            // "auto-cancel".
            if(!AppUtils.isNullOrEmpty(type)) {
                map[ANALYTICS_FIELD_CLOSE_REASON] = type!!
            }

            if(mContactInfoShownTime != null) {
                // Example: name shown at 1,000 ms and closed at 4,500 ms gives "3500" and the
                // found state.
                val contactInfoDisplayTime = (currentTimeMillis - mContactInfoShownTime!!).toString()
                map[ANALYTICS_FIELD_CONTACT_DISPLAY_TIME] = contactInfoDisplayTime
                map[ANALYTICS_TAG_CONTACT_INFO_DATA_STATE] = ANALYTICS_DATA_STATE_FOUND
            }else if(hasError){
                map[ANALYTICS_TAG_CONTACT_INFO_DATA_STATE] = ANALYTICS_DATA_STATE_ERROR
            }else {
                map[ANALYTICS_TAG_CONTACT_INFO_DATA_STATE] = ANALYTICS_DATA_STATE_UNKNOWN
            }

            if(mCommonContactsShownTime != null) {
                val contactInfoDisplayTime = (currentTimeMillis - mCommonContactsShownTime!!).toString()
                map[ANALYTICS_FIELD_COMMON_CONTACTS_DISPLAY_TIME] = contactInfoDisplayTime
                map[ANALYTICS_TAG_COMMON_CONTACTS_DATA_STATE] = ANALYTICS_DATA_STATE_FOUND
            }else if(hasError){
                map[ANALYTICS_TAG_COMMON_CONTACTS_DATA_STATE] = ANALYTICS_DATA_STATE_ERROR
            }else{
                map[ANALYTICS_TAG_COMMON_CONTACTS_DATA_STATE] = ANALYTICS_DATA_STATE_UNKNOWN
            }

            // Duration counts from when the overlay was added. A null start time throws here, and
            // the catch drops the event.
            val duration = currentTimeMillis - callStartTime!!

            AnalyticsHelper.sendEvent(
                ANALYTICS_CATEGORY_CALLER_ID,
                ANALYTICS_ACTION_CLOSE,
                duration,
                map
            )
        } catch (ignored: Exception) {
        }
    }


    /**
     * Looks the normalised number up first in the in-memory cache, then in the persisted cache,
     * then through the search API. Each source delivers to the same TypedDispatcher. The guard
     * flag is set before any lookup, so one call gets one lookup even after a cache hit.
     */
    fun fetchContactData(state: CallState) {
        val normalisedState = normalizeNumber(state.getNumber())

        if(mIsQueryingUser) {
            return
        }
        mIsQueryingUser = true

        val cache = CallerIdCache.getInstance()

        val commonContactsCallback = TypedDispatcher(this, 27)
        val cacheData = (cache.memoryCache as HashMap<String?, CallerIdData>)[normalisedState]
        if (cacheData != null) {
            val lastUpdateTime = cacheData.lastUpdateTime
            // Entries count as fresh for 24 h: an entry from 23 h ago (82,800,000 ms < 86,400,000)
            // is delivered, one from 25 h ago falls through.
            if (System.currentTimeMillis() - lastUpdateTime < CONTACT_SEARCH_API_CACHE_TIME) {
                val commonContacts = cacheData.iContact
                commonContactsCallback.onDataReceived(commonContacts, true)
                return
            }
        }
        // Otherwise get data from the persisted cache
        val cachedData =
            cache.getDataFromCacheForKey(normalisedState, CallerIdData::class.java) as CallerIdData?
        if (cachedData != null) {
            val lastUpdateTimeFromCache = cachedData.lastUpdateTime
            if (System.currentTimeMillis() - lastUpdateTimeFromCache < CONTACT_SEARCH_API_CACHE_TIME) {
                (cache.memoryCache as HashMap<String?, CallerIdData>)[normalisedState] = cachedData
                commonContactsCallback.onDataReceived(cachedData.iContact, true)
                return
            }
        }


        if(!DialogUtils.isNetworkAvailable()){
            AppLogger.debug(cache.tag + ": getByPhoneNumberAsync: no internet, returning")
            // Without a network the dispatcher gets an error instead of data, and mIsQueryingUser
            // stays true, so this call is not retried.
            commonContactsCallback.onError("", "No internet available", null)
        }else {
            // The asynchronous response is handled by GenericTaskHolder, which receives the cache,
            // the key and the dispatcher.
            val apiService = ApiClientManager.getDefaultInstance().plainClient

            (apiService.searchUserByPhone(normalisedState, false) as Call<Any?>)
                .enqueue(
                    GenericTaskHolder(
                        cache,
                        normalisedState,
                        commonContactsCallback
                    )
                )
        }

    }


    /**
     * Marks an incoming call as picked up. It acts when the previous start left a state and this
     * intent reports OFFHOOK. Example: RINGING saves mPhoneState, the OFFHOOK start keeps
     * mCallState and clears missed here, and the later IDLE start sees a reached call.
     */
    fun updatePhoneState(intent: Intent) {
        val currentPhoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE)

        if(mCallState != null) {
            if (mCallState!!.isIncomingCall){
                if(mPhoneState != null) {
                    AppLogger.debug("mPhoneState: " + mPhoneState + " currentPhoneState: " + currentPhoneState)

                    // An intent without a state throws here. The exception is caught in
                    // onStartCommand, which stops the service.
                    if (currentPhoneState!! == TelephonyManager.EXTRA_STATE_OFFHOOK) {
                        AppLogger.debug("Call was picked after incoming state, consider missed = false")
                        mCallState!!.setMissed(false)
                    }
                }
            }else if(mCallState!!.isOutgoingCall){
                // Do nothing here
            }else{
                AppLogger.error("Unable to recognize incoming or outgoing call.")
            }
        }
    }



    /**
     * Shows CallAssist
     **/
    fun showCallAssist(state: CallState) {
        // Opens CallAssist only when mShouldShowCallerId is true. The CallState, with the contact
        // attached, is handed over through CacheManager under a random key instead of as an intent
        // extra. The service stops itself afterwards in every case, shown or not.
        try {
            if(mShouldShowCallerId) {
                val i = Intent(this, CallAssist::class.java)
                AppLogger.debug("Adding data to mCallState")
                state.setIContact(mIContact.contact)
                state.setDisplayedOnScreen(true)
                // NEW_TASK is needed because the activity is started from a service, not from an
                // activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                CacheManager.getInstance()
                val key: String = AppUtils.generateRandomKey()

                CacheManager.put(state, key)
                i.putExtra(KEY_CALL_STATE, key)

                startActivity(i)
            }
        } catch (e: Exception) {
            AppLogger.error("Failed to show call log act " + e.message)
        }
        try {
            // Runs even when the screen was not shown or starting it failed.
            this.stopSelf()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the latest outgoing call from the call log and decides whether CallAssist is shown.
     */
    @SuppressLint("Range")
    fun checkLastCallLog(shouldShowDialog: Boolean) {
        // Reads the newest outgoing call-log row (duration, number, date) and compares its number
        // with the tracked call. A duration of "0" marks the call missed, anything else reached.
        // CallAssist opens for an unanswered matching call within 60 s, or whenever
        // shouldShowDialog is true. A mismatched number returns early and changes nothing.
        val init_time = System.currentTimeMillis()
        // Throws when phoneHelper is null; onCreate fills it before any start command.
        val contactProviderHelper = phoneHelper!!
        var status: String? = null
        var phoneNumber:String? = null
        var lastCallTime: Long = 0
        //Create a dicntionary object to save details
        var lastCallDetails: HashMap<String, String?>? = null
        var cursor: Cursor? = null
        try {
            val projection = arrayOf(CallLog.Calls.DURATION, CallLog.Calls.NUMBER, CallLog.Calls.DATE)
            cursor = contactProviderHelper.context.getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                projection,
                CallLog.Calls.TYPE + " = " + CallLog.Calls.OUTGOING_TYPE,
                null,
                CallLog.Calls.DATE + " DESC"
            )
            if (cursor != null) {
                AppLogger.debug("Cursor count for lookup by name " + cursor.count)
                // Only the first row is read; with the DESC sort on date that is the most recent
                // outgoing call.
                if (cursor.moveToNext()) {
                    val duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION))
                    val number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER))
                    val date_of_last_call =
                        cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE))
                    val details = HashMap<String, String?>()
                    details.put("duration", duration)
                    details.put("number", number)
                    details.put("date_last_call", date_of_last_call)
                    lastCallDetails = details
                }
            }
        } catch (ex: Exception) {
            AppLogger.error("Some error in retriving contact id from name " + ex.message)
        } finally {
            // The cursor is closed in finally, so a failed read still releases it.
            if (cursor != null) {
                if (!cursor.isClosed) {
                    cursor.close()
                }
            }
        }

        if (lastCallDetails != null) {
            status = lastCallDetails["duration"]
            phoneNumber =
                normalizeNumber(extractPlusNumber(lastCallDetails["number"]))
            val date_of_last_call = lastCallDetails["date_last_call"]
            try {
                // The call-log date is epoch milliseconds. A parse failure leaves 0, which makes
                // the 60 s test below fail.
                lastCallTime = date_of_last_call!!.toLong()
            } catch (e: Exception) {
                AppLogger.error("Failed to parse date " + e.message)
            }
        } else {
            //this condition arises when info is not found in call logs
            AppLogger.error("lastCallDetails from call logs is null")
        }
        // With no log row (empty log or no permission) phoneNumber stays null. The check is
        // skipped, the call counts as reached, and CallAssist opens only through shouldShowDialog.
        if (phoneNumber != null) {
            if (!phoneNumber.equals(mCallState!!.getNumber(), ignoreCase = true)) {
                AppLogger.error(
                    "Last dialled number" +
                            phoneNumber +
                            " and number in intent: " +
                            mCallState!!.getNumber() +
                            " are different. Not proceeding"
                )
                return
            }
        }
        // Duration is compared as text, so only exactly "0" counts as unreached.
        if (status != null && status == "0") {
            AppLogger.debug("Unreached...")
            mCallState!!.setMissed(true)
        } else {
            AppLogger.debug("Reached...")
            mCallState!!.setMissed(false)
        }
        try {
            // A null status makes parseInt throw, which leaves the duration unset.
            val duration = Integer.parseInt(status)
            mCallState!!.setDuration(duration)
        } catch (ignored: java.lang.Exception) {
        }
        // Example: checked at 100,000 ms with a call logged at 50,000 ms gives 50,000 ≤ 60,000, so
        // a matching zero-duration call opens CallAssist.
        if (status != null && phoneNumber != null && phoneNumber == mCallState!!.getNumber() && (init_time - lastCallTime) <= 60000 && status == "0") {
            //show CallAssist
            showCallAssist(mCallState!!)
        } else if (shouldShowDialog) {
            //show CallAssist
            showCallAssist(mCallState!!)
        }

    }


    /**
     * Adds the overlay window when overlays are allowed, the call may show it, and it is not
     * already on screen. The caller must either force it for ringing or be in the RINGING state.
     * In this class only the Q-and-later incoming path passes true; otherwise the window appears
     * only while currentPhoneState is RINGING.
     */
    fun showCallerIdView(showForRinging: Boolean) {

            if (!AppUtils.canShowOverlay(self)) {
                return
            }

            val allowedForDirection =
                (mCallDirection == CALL_DIRECTION_INCOMING && callerIdSettings.isSaveIncomingCalls) ||
                (mCallDirection == CALL_DIRECTION_OUTGOING && callerIdSettings.isSaveOutgoingCalls)
            // Either the flag set in onStartCommand or the setting for the current direction is
            // enough. A direction of 0 passes only through the flag.
            if (!mShouldShowCallerId && !allowedForDirection) {
                return
            }

            // Skipping an already-shown view avoids adding the same view to the window manager
            // twice, which throws.
            if ((!mCallerIdViewHolder.callerIdView.isShown) &&
                (showForRinging || TelephonyManager.EXTRA_STATE_RINGING.equals(currentPhoneState, ignoreCase = true))
            ) {
                // Overlay windows need TYPE_APPLICATION_OVERLAY from O on; older versions use the
                // system-error type.
                val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                else
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR

                // Full width and content height. The window shows over the lock screen and does
                // not take focus, so key input stays with the call screen.
                val layoutParams = WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    type,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
                )
                layoutParams.gravity = Gravity.CENTER or Gravity.CENTER
                // Offsets saved by the last closeCallerId let the overlay reopen where it was
                // left.
                layoutParams.x =  helper!!.getIntValue(FIELD_LAST_CALLERID_X)
                layoutParams.y =  helper!!.getIntValue(FIELD_LAST_CALLERID_Y)

                windowManager!!.addView(mCallerIdViewHolder.callerIdView, layoutParams)

                // Fills the views after attaching; without a contact yet this shows the number,
                // and later results refresh it.
                populateCallerIdView(mIContact)

                if(mCallState != null && mCallState!!.isIncomingCall) {
                    try {

                        // Incoming overlays close themselves after 45 s with phone-state
                        // permission, or 10 s without it, because a missing permission may mean no
                        // IDLE intent arrives.
                        val autoCancelDelay = if (AppUtils2.hasPhoneStatePermission(this)) MAX_CALLER_ID_VISIBILITY_TIME else MAX_CALLER_ID_VISIBILITY_TIME_WITHOUT_PERMISSION
                        // Posted on the looper of the calling thread. Start commands run on the
                        // main thread, so this is the main looper. If the overlay is already gone,
                        // closeCallerId fails inside its own try and does nothing.
                        Handler().postDelayed({ this?.let {
                            closeCallerId("auto-cancel")
                        } }, autoCancelDelay)

                    } catch (ignored: Exception) {
                    }
                }

                // Start of the duration that closeCallerId reports.
                callStartTime = System.currentTimeMillis()
                AnalyticsHelper.sendEvent(
                    ANALYTICS_CATEGORY_CALLER_ID,
                    ANALYTICS_ACTION_SHOWN,
                    null,
                    null
                )

                // The touch listener gets the same layout params so dragging can change the window
                // position.
                val p = DragTouchListener(this, layoutParams)
                mCallerIdViewHolder.callerIdView.setOnTouchListener(p)
            }
    }


    /**
     * Prepares shared state before any start command: contact helper singleton, the helper store,
     * settings, API client, window manager and view holder. It goes into the foreground early and
     * registers the refresh receiver. closeCallerId and showCallerIdView dereference helper with
     * !!, so it must be set here.
     */
    override fun onCreate() {
        super.onCreate()

        phoneHelper = ContactProviderHelper.instance
        if (phoneHelper == null) {
            ContactProviderHelper.instance = ContactProviderHelper(self)
            phoneHelper = ContactProviderHelper.instance
        }
        helper = AccountDataStore(self)
        callerIdSettings = AppPreferences(self)

        apiClient = ApiClientManager.getDefaultInstance().plainClient

        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        mCallerIdViewHolder = CallerIdViewHolder(this)
        mCallerIdViewHolder.boundItem = TypedCallbackDispatcher(this, 25)

        // Also called from onStartCommand; the first call happens as soon as the service is
        // created.
        startForegroundNotification()

        val filter = IntentFilter(REFRESH_ACTION)
        // Registered per instance, matched by the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshReceiver, filter)
    }


    override fun onDestroy() {
        AppUtils.cancelNotification(NOTIFICATION_CALLER_ID, self)
        // Removes the overlay only when the last intent was OFFHOOK or IDLE; a RINGING or null
        // last intent leaves it to the auto-cancel timer.
        handlePhoneState(mIntentOnLastCall)

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshReceiver)
    }


    /**
     * Handles one phone-state or outgoing-call intent. It stops early when
     * AccountDataStore.hasMci() is false, when the intent is null, or when no call number is
     * known. Otherwise it resets per-call fields at the start of a new call, then parses, looks
     * up, may block and fetches. It shows the overlay and, on IDLE, runs onCallEnded. Every early
     * exit and the error path return START_STICKY_COMPATIBILITY.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int):Int {
            // send start-foreground notification
            startForegroundNotification()

            try {

                super.onStartCommand(intent, flags, startId)

                val startTime = System.currentTimeMillis()

                if (!AccountDataStore.hasMci()) {
                    // user is not logged in
                    AppLogger.debug("onStartCommand User not logged in. No API call will be made.")
                    stopSelf()
                    return START_STICKY_COMPATIBILITY
                }

                // Stored before the null check, so a null start also makes onDestroy skip closing.
                mIntentOnLastCall = intent

                // Return if intent is null
                if (intent == null) {
                    stopSelf()
                    return START_STICKY_COMPATIBILITY
                }

                // Removes any overlay for OFFHOOK or IDLE before anything else runs.
                handlePhoneState(intent)
                cacheManager = ContactIndex.getInstance(self.applicationContext)
                mMultiCallback = MultiCallback(8, 0.toByte())
                currentPhoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE)

                // Resets when this is a new call. Examples: first RINGING with no earlier state,
                // any RINGING, any intent without a state, or the first start after an IDLE one.
                // OFFHOOK after RINGING and IDLE after OFFHOOK keep the contact and flags.
                // mCallState is not cleared here.
                if ((mPhoneState == null && !TelephonyManager.EXTRA_STATE_OFFHOOK.equals(
                        currentPhoneState,
                        ignoreCase = true
                    ))
                    || TelephonyManager.EXTRA_STATE_IDLE.equals(mPhoneState, ignoreCase = true)
                    || currentPhoneState == null || TelephonyManager.EXTRA_STATE_RINGING.equals(
                        currentPhoneState,
                        ignoreCase = true
                    )
                ) {
                    AppLogger.info("Invalidating member fields like mIContact, mPhoneState and mPhoneQueryUser")
                    mIContact.contact = null
                    mIContact.source = INVALID
                    mShouldShowCallerId = false
                    mPhoneState = null
                    mIsQueryingUser = false
                }

                // Must run before updatePhoneState, which reads the direction flags of mCallState.
                parseCallIntent(intent)
                updatePhoneState(intent)

                // Without a call or a number nothing below can work, so the service stops.
                if (mCallState == null || TextUtils.isEmpty(mCallState!!.getNumber())) {
                    stopSelf()
                    return START_STICKY_COMPATIBILITY
                }

                // Saved only after updatePhoneState, which needs the previous value to detect the
                // move from ringing to picked up.
                mPhoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE)

                loadContactForCall() // call this only after mCallState is initialized

                if (TelephonyManager.EXTRA_STATE_RINGING.equals(
                        currentPhoneState,
                        ignoreCase = true
                    )
                ) {
                    // Spam blocking uses only the local lookup result and only while ringing.
                    blockSpamCall(self, mCallState!!.getNumber(), mIContact.contact)
                }

                // A number counts as known only when a contact was found and the lookup reports
                // fromViewOnly().
                isKnownNumber = (mIContact.contact != null) && mIContact.fromViewOnly()

                val showOnIncoming = callerIdSettings.isSaveIncomingCalls
                val showOnOutgoing = callerIdSettings.isSaveOutgoingCalls

                // Without overlay permission a ringing call returns right here. It gets no fetch,
                // no overlay and no stop timer. In any other state the flag is still set, so
                // CallAssist can open later.
                if ((mCallDirection == CALL_DIRECTION_INCOMING && showOnIncoming) || (mCallDirection == CALL_DIRECTION_OUTGOING && showOnOutgoing)) {
                    if (!AppUtils.canShowOverlay(self)) {
                        if (TelephonyManager.EXTRA_STATE_RINGING.equals(
                                mPhoneState,
                                ignoreCase = true
                            )
                        ) {
                            return START_STICKY_COMPATIBILITY
                        }
                    }
                    mShouldShowCallerId = true
                }

                fetchContactData(mCallState!!)

                // False means the overlay appears only if this intent reports RINGING.
                showCallerIdView(false)


                // End-of-call handling needs a known direction, so an IDLE arriving for an
                // unclassified call is ignored.
                if ((mCallState!!.isIncomingCall || mCallState!!.isOutgoingCall) &&
                    TelephonyManager.EXTRA_STATE_IDLE.equals(currentPhoneState, ignoreCase = true)
                ) {
                    onCallEnded()
                }

            } catch (e: Exception) {
                // Any failure above stops the service and removes the overlay for OFFHOOK or IDLE
                // intents.
                e.printStackTrace()
                AppLogger.error("Something went wrong while processing Call data. Stopping callerId service")
                stopSelf()
                handlePhoneState(intent)
                return START_STICKY_COMPATIBILITY
            }

            try {

                // Every start that gets this far, except an OFFHOOK one, posts its own stopSelf,
                // 60 s later. It only stops the service if no newer start has arrived.
                if (!TelephonyManager.EXTRA_STATE_OFFHOOK.equals(currentPhoneState, ignoreCase = true)) {
                    Handler().postDelayed({ this?.let {
                        stopSelf(startId)
                    } }, MAX_SERVICE_VISIBILITY_TIME)
                }

            } catch (ignored: Exception) {
            }

        return START_STICKY_COMPATIBILITY
    }


    /**
     * Builds and posts the foreground notification on O and later only. Without phone-state
     * permission it shows an explanation, and tapping it opens HomeScreenV2 with a request to ask
     * for that permission. With the permission it shows a setup-completed title.
     */
    fun startForegroundNotification() {
        try {
            if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

                val hasPermission = AppUtils2.hasPhoneStatePermission(this)
                val notificationBuilder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID_1)
                    .setGroup(NOTIFICATION_CHANNEL_ID_1)
                    .setLargeIcon(BitmapFactory.decodeResource(self.resources, R.drawable.android_icon))
                    .setSmallIcon(R.drawable.ic_push_notification)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(false)

                if(!hasPermission) {
                    val bigText = Html.fromHtml(getString(R.string.text_caller_id_error_notif))
                    notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(bigText))

                    val intent = Intent(applicationContext, HomeScreenV2::class.java)
                    intent.action = ACTION_CLICK_NOTIFICATION_GRANT_PERMISSION
                    intent.putExtra(SHOULD_ASK_PHONE_PERMISSION, true)
                    // The request code is random in 0 to 9869. With FLAG_UPDATE_CURRENT, reusing a
                    // code updates the extras of the existing pending intent.
                    notificationBuilder.setContentIntent(PendingIntent.getActivity(this, Random().nextInt(9870), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                }else{
                    notificationBuilder.setContentTitle(BravaTix.sInstance.getString(R.string.text_caller_id_setup_completed))
                }
                // From Q on, the service types come from the manifest. Before O, no notification
                // is built at all.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(NOTIFICATION_CALLER_ID, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST)
                }else{
                    startForeground(NOTIFICATION_CALLER_ID, notificationBuilder.build())
                }
            }
        }catch (e: Exception){
            // A failure to build or start the foreground notification is only printed; the service
            // keeps running.
            e.printStackTrace()
        }
    }

    /**
     * Overlay offsets written to the helper store by closeCallerId under the keys read by
     * showCallerIdView.
     */
    var lastX: Int = 0
    var lastY: Int = 0

    /**
     * Stores mCallState in CacheManager under a random key, puts the key into a local broadcast,
     * and attaches a PhoneQueryUser holding only the display name. mCallState must be non-null, or
     * the !! below throws.
     */
    fun broadcastQueryResult() {
        val intent = Intent(ACTION_QUERY_BY_PHONE)

        val key: String = AppUtils.generateRandomKey()
        CacheManager.getInstance()

        CacheManager.put(mCallState, key)
        intent.putExtra(KEY_CALL_STATE, key)

        var nameForDisplay: String? = null
        if (mIContact.contact != null) {
            mIContact.contact!!.iid
            nameForDisplay = mIContact.contact!!.nameForDisplay
        }

        // Only the display-name slot is filled; it stays null when no contact was found.
        val callerUser = PhoneQueryUser(null, null, nameForDisplay, null, null)


        mCallState!!.setUser(callerUser)

        LocalBroadcastManager.getInstance(self).sendBroadcast(intent)
    }

    companion object {
        private const val KEY_PHONE_NUMBER = "key_phone_number"
        private const val KEY_CALL_DIRECTION = "key_call_direction"
        /**
         * Values expected in the KEY_CALL_DIRECTION extra on Q and later; they differ from the
         * CALL_DIRECTION values stored in mCallDirection.
         */
        private const val TYPE_INCOMING = 0
        private const val TYPE_OUTGOING = 1
        /**
         * Internal values for mCallDirection; 0 means no direction recognised yet.
         */
        private const val CALL_DIRECTION_INCOMING = 1
        private const val CALL_DIRECTION_OUTGOING = 2
        /**
         * Value of mIContact.source after the per-call reset.
         */
        private const val INVALID = -1

        private const val FIELD_LAST_CALLERID_X = "callerid.lastx"
        private const val FIELD_LAST_CALLERID_Y = "callerid.lasty"

        private const val ANALYTICS_CATEGORY_CALLER_ID = "caller_id"
        private const val ANALYTICS_ACTION_SHOWN = "shown"
        private const val ANALYTICS_ACTION_CLOSE = "close"
        private const val ANALYTICS_FIELD_CLOSE_REASON = "field_close_reason"
        private const val ANALYTICS_FIELD_CONTACT_DISPLAY_TIME = "field_contact_info_display_time"
        private const val ANALYTICS_TAG_CONTACT_INFO_DATA_STATE = "tag_contact_info_data_state"
        private const val ANALYTICS_FIELD_COMMON_CONTACTS_DISPLAY_TIME = "field_common_contacts_display_time"
        private const val ANALYTICS_TAG_COMMON_CONTACTS_DATA_STATE = "tag_common_contacts_data_state"
        private const val ANALYTICS_DATA_STATE_FOUND = "found"
        private const val ANALYTICS_DATA_STATE_ERROR = "error"
        private const val ANALYTICS_DATA_STATE_UNKNOWN = "unknown"

        /**
         * 86,400,000 ms is 24 hours, the freshness limit for cached caller data.
         */
        private const val CONTACT_SEARCH_API_CACHE_TIME = 86400000L
        /**
         * 45 s before an incoming overlay closes itself when phone-state permission is granted.
         */
        private const val MAX_CALLER_ID_VISIBILITY_TIME = 45000L
        /**
         * 10 s auto-close when that permission is missing.
         */
        private const val MAX_CALLER_ID_VISIBILITY_TIME_WITHOUT_PERMISSION = 10000L
        /**
         * 60 s until each non-OFFHOOK start calls stopSelf(startId).
         */
        private const val MAX_SERVICE_VISIBILITY_TIME = 60000L

        private const val REFRESH_ACTION = "action_refresh_notification"
        private const val NOTIFICATION_CHANNEL_ID_1 = "ita.notifications.lowpriority"
        private const val ACTION_CLICK_NOTIFICATION_GRANT_PERMISSION = "com.bravatix.intent.action.notification.grant_permission"
        private const val SHOULD_ASK_PHONE_PERMISSION = "ask_phone_state_permission"
        /**
         * Shared by both startForeground calls and the cancel in onDestroy, so they address the
         * same notification.
         */
        private const val NOTIFICATION_CALLER_ID = 82399
        private const val ACTION_QUERY_BY_PHONE = "com.eltavik.queryByPhone.result"
        /**
         * Intent extra that carries the CacheManager key under which a CallState is stored.
         */
        private const val KEY_CALL_STATE = "callassist.callstate"

        /**
         * Normalizes a given input number by removing certain characters and prefixes.
         *
         * @param input The input number to normalize.
         * @return The normalized number.
         */
        @JvmStatic
        fun normalizeNumber(input: String?): String? {
            // Removes dashes, underscores and spaces, and drops a leading "00" only when more than
            // 10 characters remain. For example "0049 170-1234567" becomes "00491701234567" (14
            // chars) and then "491701234567". "0012345" stays as it is. Other characters such as
            // "+" or parentheses are kept.
            if (input == null) return null

            return input
                .replace("-", "")
                .replace("_", "")
                .replace(" ", "")
                .let {
                    if (it.length > 10 && it.startsWith("00"))
                        it.substring(2, it.length) else it
                }
        }

        /**
         * Extracts a phone number starting with a '+' sign from the input string.
         *
         * @param input The input string containing a phone number.
         * @return The extracted phone number.
         */
        @JvmStatic
        fun extractPlusNumber(input: String?): String? {
            // When a "+" appears but not first, the text after the first "+" is kept with "+" put
            // back in front: "tel:+15550100" splits into "tel:" and "15550100" and gives
            // "+15550100". Null input fails at !! and comes back null. "123+" splits into one
            // element, so arr[1] throws and the input is returned unchanged.
            var str = input

            try {
                if (!str!!.startsWith("+") && str.contains("+")) {
                    val arr = Pattern.compile("\\+").split(str)
                    str = arr[1]
                    str = "+$str"
                }
            } catch (e: Exception) {
                AppLogger.debug("Meh " + e.message)
            }

            return str
        }
    }
}
