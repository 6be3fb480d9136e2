/*
 * Decides which contact the details screen shows and hands it, with its cards, to the view.
 * parseIntent fills the identifier fields from deep-link or plain intent extras; loadContact looks
 * the contact up by the first identifier set, falls back to a blocking remote lookup by
 * icontactId, then calls displayContact. That method takes cards from the identity card loader,
 * from the user contact data cache when dynamic cards are on, or from the contact itself. The
 * identifier fields are shared state, rewritten after each successful load so refreshes, cache
 * invalidation and matchesContact use the ids of the contact last found.
 */
package app.contactdetails

import android.content.Intent
import android.view.View
import analytics.AnalyticsHelper
import app.cache.loader.CardsCacheLoader
import app.support2.ObfuscationHelpers
import app.callbacks3.LookupMode
import app.callbacks3.MultiCallback
import app.dispatch4.TypedDispatcher
import app.videocompression.ErrorLogger
import com.bravatix.adapters.DispatchingRunnable
import com.bravatix.models.ApiError
import com.bravatix.models.Card
import com.bravatix.models.ContactDb
import com.bravatix.models.ContactDbManager
import com.bravatix.models.IContact
import com.bravatix.models.IContactsCache
import com.bravatix.models.Identity
import com.bravatix.models.UserContactData
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import features.FeatureFlags
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import repository.AppGlobals
import java.net.URI
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class NextGenContactDetailsViewPresenter(view: NextGenContactDetailsView) {

    /**
     * Assigned in init from the constructor's view, so it is set before any method runs; methods
     * needing the concrete screen cast it back to NextGenContactDetailsView.
     */
    lateinit var mView: ContactDetailsViewContract

    /**
     * Lookup identifiers: loadContact uses only the first non-empty one, in the order icontactId,
     * iid, mci, userIuid, then contactId, then contactsCacheKey.
     */
    var mci: String? = null
    var userIuid: String? = null
    var iid: String? = null
    var icontactId: String? = null
    var contactsCacheKey: String? = null
    /**
     * Set from the contact's type in loadContactData(contact); when true, displayContact and
     * invalidateContactCache go through CardsCacheLoader and cast the contact to Identity.
     */
    var isIdentity: Boolean = false
    var contact: IContact? = null
    var isPersonContact = false
    /**
     * cardIuid, cardViewId and defaultCardLabel select the first card in findCardIndex; a cardIuid
     * containing "_" is treated as an alias and sets cardIuidIsAlias.
     */
    var cardIuid: String? = null
    var cardViewId: String? = null
    var defaultCardLabel: String? = null
    var sourceSpaceIuid: String? = null
    var cardIuidIsAlias: Boolean = false
    var shouldRefresh: Boolean = true

    /**
     * startLoadTask cancels the task held here before starting a new one, so at most one is kept.
     */
    var loadTask: ContactLoadTask? = null

    var isRefreshPending: Boolean = false

    var contactLoader: ConnectionResponseCallback? = null

    /** Set when the screen asks for its data again after the intent named no contact. */
    var reloadRequested: Boolean = false

    /** While set, a finished data call leaves the loading indicator as it is. */
    var skipViewUpdate: Boolean = false

    /** A pull-to-refresh waiting for its data; cached data is not shown while it is pending. */
    var pendingRefresh: PendingRefresh? = null

    class PendingRefresh(val view: NextGenContactDetailsView)

    /**
     * -1 means no contact id was given; loadContact tries this id only when the string identifiers
     * before it are all empty.
     */
    var contactId: Long = -1

    /**
     * Cache behind the dynamic-card path; refreshContact and invalidateContactCache drop its entry
     * for the contact before a reload.
     */
    val cardLoader = ObfuscationHelpers.getUserContactDataCache()

    /**
     * Given as both callbacks to CardsCacheLoader in displayContact.
     */
    val dynamicCardCallback = MultiCallback(this, 9)

    /**
     * Lazy, so the thread is created only on the first updateRecentInFeed call; the single thread
     * runs submitted updates one at a time in submission order.
     */
    val backgroundExecutor = lazy<ExecutorService> {
        Executors.newSingleThreadExecutor()
    }

    /**
     * Given as both callbacks to cardLoader.loadUserContact in displayContact.
     */
    val dataCallback = TypedDispatcher(this, 9)

    init {
        mView = view
    }

    fun updateRecentInFeed(contact: IContact?) {
        if (contact == null) {
            return
        }
        try {
            // The update runs off the calling thread; a failed submission is logged rather than
            // thrown to the caller.
            backgroundExecutor.value.execute(DispatchingRunnable(13, this, contact))
        } catch (e: Exception) {
            ErrorLogger.log(e, "Exception while updating recent in feed (1): ")
        }

    }

    /**
     * Returns the index of the card to open first. The three lookups run in order and each later
     * match overwrites index, so a cardViewId match beats a cardIuid match, which beats a label
     * match; within one lookup the last matching card wins. With no match, a person contact opens
     * card 1 and anything else gets defaultIndex. Example: cards [activity feed, Home, Work] with
     * defaultCardLabel "work" returns 2; with no ids set and both flags false it returns 1.
     */
    fun findCardIndex(cards: ArrayList<Card>): Int? {
        // Skips a leading card whose view_id is the activity-feed id: [activity feed, Home] gives
        // 1, while [Home, Work] or an empty list gives 0.
        val defaultIndex = if (cards.size > 0 && "com.bravatix.activity_feed" == cards.get(0).view_id) 1 else 0
        var index: Int? = null
        // If a default card label is provided, pick the card with that label.
        if (!AppUtils.isNullOrEmpty(defaultCardLabel)) {
            for ((counter, sp) in cards.withIndex()) {
                if (defaultCardLabel?.equals(sp.label, true)!!) {
                    AppLogger.tag
                    index = counter
                }
            }
        } else {
            AppLogger.tag
        }

        if (!AppUtils.isNullOrEmpty(cardIuid)) {
            for ((l, card) in cards.withIndex()) {
                // For a person contact, each non-matching card sets isPersonContact and a match
                // clears it, so its final value follows the last card in the list.
                if (cardIuid?.equals(card.iuId, true)!!) {
                    index = l
                    isPersonContact = false
                } else if (contact != null && contact!!.isPerson) {
                    isPersonContact = true
                    AppLogger.tag
                }
            }
            // A card iuid containing "_" is an alias; the card label follows the first "_".
            if (cardIuid!!.contains("_", true)) {
                defaultCardLabel = cardIuid!!.substringAfter("_", cardIuid!!)
                cardIuidIsAlias = true
                AppLogger.tag
            }
        } else {
            AppLogger.tag
        }

        if (!AppUtils.isNullOrEmpty(cardViewId)) {
            for ((l, card) in cards.withIndex()) {
                // Unlike the label and iuid checks, this comparison is case-sensitive.
                if (cardViewId?.equals(card.view_id)!!) {
                    index = l
                }
            }
        }

        // An alias with no match falls through to defaultIndex; a person contact opens index 1
        // even when no activity-feed card leads the list.
        if (index == null) {
            if (cardIuidIsAlias) {
                shouldRefresh = true
                AppLogger.tag
            } else if (isPersonContact) {
                AppLogger.tag
                index = 1
                shouldRefresh = true
            }
        } else {
            AppUtils.isValid(cardIuid) || AppUtils.isValid(defaultCardLabel)
            shouldRefresh = true
        }
        return if (index != null) index else defaultIndex
    }

    /**
     * Runs the local lookups and, if needed, the remote one synchronously: blockingFirst holds the
     * calling thread until the lookup emits, and throws NoSuchElementException if it completes
     * empty. The placeholder view is shown first, and displayContact is called at the end whatever
     * was found, including null.
     */
    fun loadContact() {

        val view = mView as NextGenContactDetailsView
        AppLogger.tag
        view.showPlaceholderView()

        var contact: IContact? = null
        var dbContact: ContactDb? = null
        // Only the first non-empty identifier is tried; if that local lookup finds nothing, the
        // others are not consulted.
        if (!AppUtils.isNullOrEmpty(icontactId)) {
            dbContact = ContactDbManager.getByIContactId(null, icontactId!!)
        }
        // nope, try to get the IContact with the given userId
        else if (!AppUtils.isNullOrEmpty(iid)) {
            dbContact = ContactDbManager.getByUsername(null, iid!!)
        }
        // nope, try to get IContact with the given mci
        else if (!AppUtils.isNullOrEmpty(mci)) {
            dbContact = ContactDbManager.getByMci(null, mci!!)
        }
        // nope, try to get IContact with the given user_iuid
        else if (!AppUtils.isNullOrEmpty(userIuid)) {
            val fd = ContactDbManager.getByUserIuid(null, userIuid!!)
            dbContact = fd
        } else if (contactId != java.lang.Long.valueOf(-1)) {
            dbContact = ContactDbManager.getByContactId(null, contactId.toString())
        } else if (!AppUtils.isNullOrEmpty(contactsCacheKey)) {
            contact = IContactsCache.getInstance().get(contactsCacheKey)
            // A connected user's entry (the user-info cache's) holds no raw contacts: those of its copy saved on the phone
            if (contact != null && contact.iRawContacts == null && !contact.icontact_id.isNullOrEmpty()) {
                contact.iRawContacts = ContactDbManager.getByIContactId(null, contact.icontact_id)?.toIContactWithRawContacts()?.iRawContacts
            }
        }
        // Load remote contact if dbContact is null and iContactId is available
        if (dbContact == null) {
            if (!AppUtils.isNullOrEmpty(icontactId)) {
                try {
                    val remoteContact = IContact()
                    remoteContact.icontact_id = icontactId!!
                    contact = AppGlobals.getContact(remoteContact, LookupMode.REMOTE_ONLY).blockingFirst() as IContact
                } catch (e: NoSuchElementException) {
                    AppLogger.log("NextGenContactDetailsViewPresenter : getContactData - 1 : Error : " + e.message)
                    // Both error paths notify the view twice, through handleLoadError and
                    // onContactDataLoadingFailed, and carry on with contact null.
                    view.handleLoadError(ApiError.noDataError())
                    mView.onContactDataLoadingFailed(ApiError.noDataError())
                } catch (e: Exception) {
                    AppLogger.log("NextGenContactDetailsViewPresenter : getContactData - 2 : Error : " + e.message)
                    view.handleLoadError(ApiError(e))
                    mView.onContactDataLoadingFailed(ApiError(e))
                    e.printStackTrace()
                }
            }
        }
        if (dbContact != null && contact == null) {
            contact = dbContact.toIContactWithRawContacts()
        }

        if (contact != null) {
            val cards = contact!!.contactCardsModel.cardsList
            // Without dynamic cards or the ids needed for them, show the contact's own cards
            if (!FeatureFlags.get().isEnabled("feature_dynamic_cards") || AppUtils.isNullOrEmpty(mci) && AppUtils.isNullOrEmpty(userIuid)) {
                // A person with no cards whose isBravaTixUser is false gets generated cards before
                // being shown.
                if ((cards == null || cards!!.isEmpty()) && contact!!.isPerson && !contact!!.isBravaTixUser) {
                    val newCards = contact!!.cardsForContact_noDynamicCards
                    contact!!.contactCardsModel.cardsList = newCards
                }
                view.showContact(contact)
            }
            updateRecentInFeed(contact)

            // The found contact's ids replace those used for the lookup, so a later refresh or
            // matchesContact uses them.
            mci = contact!!.mci
            userIuid = contact!!.user_iuid
            iid = contact!!.iid
            icontactId = contact!!.icontact_id
        }
        displayContact(contact)
    }

    fun refreshContact() {
        AppLogger.tag
        // The key is userIuid, falling back to mci, as in displayContact. Nothing is invalidated when both are empty.
        (if (AppUtils.isNullOrEmpty(userIuid)) mci else userIuid)?.let { cardLoader?.invalidateCacheForKey(it) }
        // Invalidation comes first so the reload does not read the entry just dropped.
        this.loadContact()
    }

    /**
     * When newContact is null, the previous contact's ids are copied back before contact is
     * cleared, so a later refresh can still find it; a null result after showing a contact with
     * mci "m1" keeps mci at "m1".
     */
    fun displayContact(newContact: IContact?) {
        // Without a new contact, keep the identifiers of the current one.
        if (newContact == null) {
            AppLogger.tag
            if (this.contact != null && this.contact!!.mci != null) {
                mci = this.contact!!.mci
            }
            if (this.contact != null && this.contact!!.iid != null) {
                iid = this.contact!!.iid
            }
            if (this.contact != null && this.contact!!.icontact_id != null) {
                icontactId = this.contact!!.icontact_id
            }
            if (this.contact != null && this.contact!!.user_iuid != null) {
                userIuid = this.contact!!.user_iuid
            }
        }

        contact = newContact

        val view = mView as NextGenContactDetailsView
        AppLogger.tag
        view.mEmptyViewContainer.visibility = View.GONE

        // The check reads the contact the view already holds, not newContact: a person with
        // isBravaTixUser false opened other than by deep link gets its cards refreshed; otherwise
        // the drawer is shown and actionsLayout2 hidden.
        val shownContact = view.contact
        if (shownContact != null && shownContact.isPerson && view.contact != null && !view.contact!!.isBravaTixUser
                && !view.intent.getBooleanExtra("is_deep_link_flag", false)) {
            view.refreshCards()
        } else {
            view.drawerLayout.visibility = View.VISIBLE
            view.actionsLayout2.visibility = View.GONE
        }
        if (isIdentity) {
            val loader = CardsCacheLoader(contact as Identity, dynamicCardCallback, dynamicCardCallback)
            loader.run()
        } else if ((FeatureFlags.get().isEnabled("feature_dynamic_cards")) && (!AppUtils.isNullOrEmpty(mci) || !AppUtils.isNullOrEmpty(userIuid))) {
            // This prefers userIuid over mci, the same order as refreshContact's cache invalidation.
            val relevantId = if (AppUtils.isNullOrEmpty(userIuid)) mci else userIuid
            // The branch condition guarantees one of the two ids is non-empty, so relevantId is
            // set; with userIuid empty and mci "m1" it is "m1".
            cardLoader.loadUserContact(
                    relevantId!!, sourceSpaceIuid,
                    dataCallback, dataCallback,
                    false
            )
        } else {
            // Without dynamic cards, the contact's own cards go straight to onContactDataLoaded.
            if (contact != null) {
                val cards = contact!!.cardsForContact_noDynamicCards
                val data = UserContactData(contact!!, cards!!)
                this.mView.onContactDataLoaded(data)
            } else {
                // No contact was found, so a probe contact carrying whatever ids are held is
                // looked up locally or remotely; the lookup runs on the io scheduler and
                // ContactObserver receives the result on the main thread.
                val c = IContact()
                if (mci != null) {
                    c.mci = mci
                }
                if (userIuid != null) {
                    c.user_iuid = userIuid
                }
                if (iid != null) {
                    c.iid = iid
                }
                if (icontactId != null) {
                    c.icontact_id = icontactId
                }
                AppGlobals.getContact(c, LookupMode.LOCAL_OR_REMOTE)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(ContactObserver(this, c))
            }
        }
    }

    /**
     * Unlike refreshContact, the non-identity key prefers mci over userIuid. If both are null the
     * !! throws, and the catch logs it as it does any other failure.
     */
    fun invalidateContactCache(contact: IContact?) {
        try {
            if (isIdentity) {
                if (contact != null) {
                    val ccl = CardsCacheLoader(contact as Identity, null, null)
                    ccl.invalidateCache()
                    // The loader runs right after invalidation with no callbacks, so its result
                    // reaches no listener here.
                    ccl.run()
                }
            } else {
                ObfuscationHelpers.getUserContactDataCache()
                        .invalidateCacheForKey((if (AppUtils.isNullOrEmpty(mci)) userIuid else mci)!!)
            }
        } catch (e: Exception) {
            AppLogger.log("Error while invalidating cache, error: ${e.message}")
        }
    }

    /**
     * Any earlier task is cancelled and replaced, so only the newest intent's load stays
     * referenced.
     */
    fun startLoadTask(intent: Intent, passLocalContact: Boolean) {
        System.currentTimeMillis()

        if (loadTask != null) {
            loadTask!!.cancel(true)
        }
        loadTask = null
        loadTask = ContactLoadTask(this, intent, passLocalContact)
        loadTask!!.execute()

        System.currentTimeMillis()
        AppLogger.tag
    }

    /**
     * Fills the identifier and card fields from the intent. A deep link reads extras alongside a
     * "deep_link_uri"; any other intent uses the first iContact key present. The card extras read
     * at the end apply in both modes and override earlier values.
     */
    fun parseIntent(intent: Intent) {

        // Check if we have any alias information
        if (intent.hasExtra("default_card_label")) {
            defaultCardLabel = intent.getStringExtra("default_card_label")
        }

        if (intent.getBooleanExtra("is_deep_link_flag", false)) {
            intent.getStringExtra("weburl")

            try {
                val extras = intent.extras
                if (extras != null) {
                    // A malformed deep_link_uri makes the URI constructor throw
                    // URISyntaxException, which the catch logs, leaving the identifiers untouched.
                    var uri: URI? = null
                    if (extras.containsKey("deep_link_uri")) {
                        val deepLinkUri = extras.getString("deep_link_uri")
                        if (deepLinkUri != null) {
                            uri = URI(deepLinkUri)
                        }
                    }
                    if (uri != null) {
                        val scheme = uri.scheme
                        if (scheme != null) {
                            // By default clear cardViewId and cardIuid;
                            cardViewId = null
                            cardIuid = null
                            iid = null
                            mci = null
                            userIuid = null
                            icontactId = null
                            // A URI with any other scheme leaves the cleared identifiers empty, so
                            // loadContact finds none of them.
                            if (scheme.equals("bravatix", true)
                                    || scheme.equals("spaces", true)
                                    || scheme.equals("dome", true)
                                    || scheme.equals("intouch", true)) {
                                AppLogger.tag
                                if (extras.containsKey("cardname")) {
                                    val cardName = extras.getString("cardname")
                                    // "Work_Phone" becomes the label "Work Phone"; this replaces
                                    // any default_card_label read above.
                                    defaultCardLabel = cardName?.replace("_", " ")
                                }
                                if (extras.containsKey("card_iuid")) {
                                    cardIuid = extras.getString("card_iuid")
                                }
                                if (extras.containsKey("userid")) {
                                    iid = extras.getString("userid")
                                }
                                if (extras.containsKey("mci")) {
                                    mci = extras.getString("mci")
                                }
                                if (extras.containsKey("user_iuid")) {
                                    userIuid = extras.getString("user_iuid")
                                }
                                // Read after user_iuid, so "ui" wins when both are present.
                                if (extras.containsKey("ui")) {
                                    userIuid = extras.getString("ui")
                                }
                                if (extras.containsKey("icontact_id")) {
                                    icontactId = extras.getString("icontact_id")
                                }
                            }
                        }
                    } else {
                        AppLogger.log("URL received for deep linking is null")
                        AnalyticsHelper.sendEvent("deeplink", "deeplink_nothandled", null, null)
                    }
                }
            } catch (e: Exception) {
                AppLogger.log("NextGenContactDetailsViewPresenter : parseIntent - 1 : Error : " + e.message)
                e.printStackTrace()
                AppLogger.log("Crash: Deep linking aborted.")
            }
        } else {
            val extras = intent.extras
            if (extras != null) {
                AppLogger.tag
                for (key in extras.keySet()) {
                    Objects.toString(extras.get(key))
                    AppLogger.tag
                }
                AppLogger.tag

            } else {
                AppLogger.tag
            }
            // Only the first key found is used; the later branches clear the other ids so
            // loadContact's priority order reaches the one just set.
            if (intent.hasExtra("iContact:iContactId")) {
                AppLogger.debug("iContactId")
                icontactId = intent.getStringExtra("iContact:iContactId")

            } else if (intent.hasExtra("iContact:keyIContactsCache")) {
                icontactId = null
                iid = null
                userIuid = null
                mci = null
                contactsCacheKey = intent.getStringExtra("iContact:keyIContactsCache")
            } else if (intent.hasExtra("iContact:user_iuid")) {
                icontactId = null
                iid = null
                mci = null
                contactsCacheKey = null
                userIuid = intent.getStringExtra("iContact:user_iuid")
            } else if (intent.hasExtra("iContact:mci")) {
                icontactId = null
                iid = null
                userIuid = null
                contactsCacheKey = null
                mci = intent.getStringExtra("iContact:mci")
            } else if (intent.hasExtra("iContact:keyInTouchId")) {
                icontactId = null
                mci = null
                contactsCacheKey = null
                userIuid = null
                iid = intent.getStringExtra("iContact:keyInTouchId")
            } else if (intent.hasExtra("iContact:contactId")) {
                // The other identifiers are cleared, since loadContact checks those first.
                icontactId = null
                iid = null
                mci = null
                userIuid = null
                contactsCacheKey = null
                contactId = intent.getLongExtra("iContact:contactId", -1L)
            } else if (intent.hasExtra("can_show_coach_mark")) {
                intent.getBooleanExtra("can_show_coach_mark", false)
            } else {

                AppLogger.log("unhandelled condition")

            }
        }

        // Read in both modes, so card:iuid overrides a deep link's card_iuid.
        if (intent.hasExtra("cardViewId")) {
            cardViewId = intent.getStringExtra("cardViewId")
        }
        if (intent.hasExtra("card:iuid")) {
            cardIuid = intent.getStringExtra("card:iuid")
        }

        if (intent.hasExtra("iContact:source_space_iuid")) {
            sourceSpaceIuid = intent.getStringExtra("iContact:source_space_iuid")
        }
    }

    fun handleIntent(intent: Intent, passLocalContact: Boolean) {
        startLoadTask(intent, passLocalContact)
    }

    fun loadContactData() {
        loadContact()
    }

    /**
     * Shows a contact the screen already holds (an identity), without looking it up by id.
     */
    fun loadContactData(contact: IContact) {
        // Recomputed for every contact passed here, so a non-identity contact resets it.
        isIdentity = contact is Identity
        (mView as NextGenContactDetailsView).showContact(contact)
        displayContact(contact)
    }

    fun refresh() {
        refreshContact()
    }

    fun showContact(contact: IContact) {
        (mView as NextGenContactDetailsView).showContact(contact)
    }

    fun onContactLoaded(contact: IContact) {
        displayContact(contact)
    }

    /**
     * Takes the contact of newly received data as the shown contact, keeping its ids for later
     * refreshes.
     */
    fun updateContact(newContact: IContact?) {
        if (newContact == null) {
            return
        }
        contact = newContact
        mci = newContact.mci
        userIuid = newContact.user_iuid
        iid = newContact.iid
        icontactId = newContact.icontact_id
        showContact(newContact)
    }

    /**
     * A pending incoming request is answered from the request dialog, an outgoing one can be
     * cancelled, and a contact that can be connected is asked to connect.
     */
    fun onConnectionStatusClick(contact: IContact?) {
        val view = mView as NextGenContactDetailsView
        if (contact == null) {
            return
        }
        if (contact.isPendingRequest) {
            contact.showManageConnectionDialog(view, null, "contact_details_view", ConnectionResponseCallback(view))
        } else if (contact.isRequested) {
            view.showCancelRequestDialog()
        } else if (contact.showConnect()) {
            view.connectContact(view.actionsLayout2)
        }
    }

    /**
     * True when any of the four ids is non-empty on both sides and equal ignoring case; contactId
     * and the cache key are not compared. Example: mci "M1" on iContact and "m1" here match even
     * if the other ids differ.
     */
    fun matchesContact(iContact: IContact): Boolean {

        if (!iContact.icontact_id.isNullOrEmpty() && !icontactId.isNullOrEmpty() && iContact.icontact_id.equals(icontactId, true)) {
            return true
        }
        if (!iContact.mci.isNullOrEmpty() && !mci.isNullOrEmpty() && iContact.mci.equals(mci, true)) {
            return true
        }
        if (!iContact.user_iuid.isNullOrEmpty() && !userIuid.isNullOrEmpty() && iContact.user_iuid.equals(userIuid, true)) {
            return true
        }
        if (!iContact.iid.isNullOrEmpty() && !iid.isNullOrEmpty() && iContact.iid.equals(iid, true)) {
            return true
        }
        return false
    }
}
