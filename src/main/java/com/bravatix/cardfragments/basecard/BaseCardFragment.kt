package com.bravatix.cardfragments.basecard

import app.callbacks.ClickDispatcher
import app.vellevan.ActionClickListener
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import schedulers.RxSchedulers
import com.bravatix.fragments.BaseFragment
import hosts.ContactPhotoHost
import app.attachment.DialogDismissListener
import app.attachment.ProxyHandler
import com.fenvarix.BaseViewHolder
import com.fenvarix.PresenterCardView
import com.fenvarix.CardClickListener
import com.fenvarix.PlankFactory
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.JsonObject
import com.bravatix.models.ApiError
import com.bravatix.models.AskPermissionCard
import com.bravatix.models.Card
import com.bravatix.models.EmptyViewModel
import com.bravatix.models.IContact
import com.bravatix.models.IMenuItem
import com.bravatix.models.Identity
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.CacheManager
import ui.DialogUtils
import exceptions.CardVersionException
import app.videocompression.ErrorLogger
import net.BravaTix.BravaTix
import net.BravaTix.R
import app.network.ApiClientManager
import app.attachments.CardSettingsSheet
import app.attachments.SheetListener
import mainthread.MainThreadScheduler
import cardmenu.CardCallback
import cardmenu.MenuOptionsListener
import app.listeners.ListenerDispatcher
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.helper.widget.DispatchRunnable
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.util.ArrayList
import java.util.HashMap

/**
 * Base for one card screen. It keeps the card and contact across recreation through CacheManager,
 * switches between loading, error, empty, permission and success views, and sends settings,
 * data-update and removal requests for the card.
 */
abstract class BaseCardFragment : BaseFragment(), BaseCardView, CardCallback, IBaseFragment {

    private val KEY_BUNDLE_CACHE_CARDS_DATA_CHANGE_LISTENER = "cards_data_change_listener"
    private val KEY_BUNDLE_CACHE_ICONTACT = "icontact"
    private val KEY_BUNDLE_CACHE_CARD = "card"
    private val KEY_BUNDLE_CACHE_PREFIX = "cache_key_prefix"

    @JvmField
    protected var mIContact: IContact? = null

    private var mCacheKeyPrefix = 0
    @JvmField
    protected var mCard: Card? = null

    private var isPrivateGroup: Boolean = false

    /**
     * Stores the current [Bundle] of this [BaseCardFragment] object.
     */
    @JvmField
    protected var mBundle: Bundle? = null

    /**** Stores the card specific view that will be shown as the content of the card. Its parent is mMasterContainer */
    @JvmField
    protected var mContainerLayout = View.NO_ID

    /**  Used when card is refreshed on user action or on scheduled refresh */
    protected var mRefresh: SwipeRefreshLayout? = null

    /*** =========================
     * Footer attributes
     */
    private var mCardFooter: View? = null

    /* ========================= */

    /*********** states *************/
    private var mShowUpdateRecomandedPlank = false
    /**
     * Starting at STATE_SUCCESS makes an early setStateSuccess a no-op, and onViewCreated then
     * shows the master container.
     */
    private var mUiStatus = STATE_SUCCESS
    private var mHasExtraPlank = false

    // FIXME: rename mStaleDataLoader to mMasterLoaderLayout.
    private lateinit var mStaleDataLoader: ShimmerFrameLayout

    private lateinit var mMasterContainer: FrameLayout

    // This will be used if we need to show anything on full page or above the current page.
    private lateinit var mCurrentStateViewContainer: LinearLayout

    /* Current view holder that holds the actual UI according to the state.
    It will be placed inside mCurrentStateViewContainer to show errors, empty etc.
    * */
    private var mCurrentViewHolder: BaseViewHolder? = null

    private var mIsShownToUser = false

    /* This is set to true when we receive onViewCreated callback. This is needed because data can
    be loaded before view is created and that can lead to NPEs.*/
    private var mIsOnViewCreatedCalled = false

    /* This boolean specifies whether card will be shown in any viewpager or not.
    If it is, then card should wait for user visibility after onViewCreated.
    Otherwise card can go ahead after onViewCreated without
    waiting for user visibility. By default it is assumed to be shown in viewpager. */
    private var mIsShownInViewPager = true

    /********* states end *************/


    private var mImplementation: CardRequestContext? = null
    private var mPermissionData: AskPermissionCard? = null

    /** The {@link MenuOptionsListener} that will be used for passing menu options to the caller
     * which will create menu instances from them in its action bar. */
    protected var mOnMenuOptionsChanged: MenuOptionsListener? = null

    /**
     * One listener per fragment is shared by new and restored settings sheets.
     */
    private val mCardActionsListener: SheetListener = ProxyHandler(this, 4)

    /**
     * Returns the view holder shown in the card settings sheet, if any.
     */
    abstract fun getSettingsViewHolderIfAny(): PresenterCardView?

    val cacheKey: String
        get() {

            // iuid of current user
            val iuid = AppUtils.getCurrentIuid()
            // For example, prefix 3 and iuid "abc" give "3_abc". onPause stores the contact, the
            // card and the prefix under separate keys built from this one.
            return StringBuilder()
                .append(
                    cacheKeyPrefix
                )
                .append("_")
                .append(iuid).toString()
        }
    val cacheKeyPrefix: Int
        get() = mCacheKeyPrefix
    val card: Card?
        get() = mCard
    /**
     * This throws if no card is set, and so does labelDisplay.
     */
    val description: String?
        get() = mCard!!.description
    val iContact: IContact?
        get() = mIContact

    // The && binds tighter than ||, so this is (shown and view created) or not in a view
    // pager. Outside a view pager it is always true, even before the view exists.
    val isShownToUser: Boolean
        @JvmName("getIsShownToUser")
        get() = mIsShownToUser && mIsOnViewCreatedCalled || !mIsShownInViewPager

    @JvmField
    protected var mLabelDisplay: String? = "Card"
    val labelDisplay: String
        get() = if (!AppUtils.isEmpty(mCard!!.getLabel())) {
            mCard!!.getLabel()
        } else if (!AppUtils.isEmpty(mLabelDisplay)) {
            mLabelDisplay!!
        } else "Card"

    fun hasPermission(permission: String?): Boolean {
        if (AppUtils.isEmpty(permission)) {
            return false
        }
        // An empty or missing permission, or a card with no permissions, gives false.
        return if (AppUtils.isCollectionEmpty(mCard!!.getPermissions())) {
            false
        } else mCard!!.getPermissions().contains(permission)
    }

    /**
     * Marks the current card as read on a background thread.
     */
    open fun markCardAsRead() {
        // The work runs on a new plain thread, not on an Rx scheduler.
        Thread(DispatchRunnable(this, 10)).start()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A card outside a view pager loads here without waiting to be shown. The first onResume
        // also calls loadData, so loadData can run twice and is expected to be repeatable.
        if (isShownToUser || !mIsShownInViewPager) {
            loadData()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result code is ignored. Any return from the settings screen calls the hook, so an
        // override has to check the permission state itself.
        if (requestCode == REQUEST_CODE_OPEN_APP_SETTINGS) {
            onPermissionGrantedFromSettings()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCardDataChangeCompleted() {
        AppUtils.logCallback()
        // on below line we are creating a new event.
        val event = ChatRoomState("card_data_changed")
        val map = HashMap<String, Any?>()
        // on below line we are putting type, iuid
        // and name of card in our map.
        map["type"] = "name_updated"
        map["card_iuid"] = card!!.iuId
        map["card_name"] = card!!.getmCardSettings().name
        // on below line we are setting the map to our event.
        event.attributes = map
        // on below line we are posting event to rx event bus.
        RxEventBus.postEvent(event)
    }

    override fun onCardDataChangeFailed(error: ApiError) {
        AppUtils.logCallback()
        AppUtils.showError(error)
    }

    override fun onCardDataChangeStarted() {
        // The guard keeps a second progress dialog from opening while one is showing. Removal's
        // started callback has no such guard.
        if (!DialogUtils.isProgressShowing()) {
            DialogUtils.showProgressDialog(
                mActivity,
                getString(R.string.tv_title_progress),
                "Updating settings...",
                false
            )
        }
    }

    override fun onCardDataUpdateCompleted(card: Card) {
        AppUtils.logCallback()
        onCardDataChanged(card)
    }

    override fun onCardDataUpdateFailed(error: ApiError) {
        AppUtils.logCallback()

        // on below line we are getting the application context.
        val bravaTix: Context = BravaTix.instance
        // on below line we are displaying error message
        DialogUtils.showToast(
            bravaTix,
            1,
            bravaTix.getString(R.string.card_data_update_error_message)
        )
    }

    override fun onCardDataUpdateStarted() {
        if (!DialogUtils.isProgressShowing()) {
            DialogUtils.showProgressDialog(
                mActivity,
                getString(R.string.tv_title_progress),
                getString(R.string.please_wait),
                false
            )
        }
    }

    override fun onCardRemovalCompleted() {
        AppUtils.logCallback()
        val dispatchRxEventBus: ChatRoomState = ChatRoomState("card_data_changed")
        val attributesMap = HashMap<String, Any?>()
        attributesMap["type"] = "removed"
        attributesMap["card_iuid"] = card!!.iuId
        dispatchRxEventBus.attributes = attributesMap
        RxEventBus.postEvent(dispatchRxEventBus)
    }

    override fun onCardRemovalFailed(error: ApiError) {
        AppUtils.logCallback()
    }

    override fun onCardRemovalStarted() {
        DialogUtils.showProgressDialog(
            mActivity,
            getString(R.string.tv_title_progress),
            getString(R.string.deleting_card),
            false
        )
    }

    override fun onCardSettingsLoadingCompleted() {
        AppUtils.logCallback()
        showSettingsSheet()
    }

    override fun onCardSettingsLoadingFailed(moduleException: ApiError) {
        AppUtils.logCallback()
    }

    override fun onCardSettingsLoadingStarted() {
        if (!DialogUtils.isProgressShowing()) {
            DialogUtils.showProgressDialog(
                mActivity,
                getString(R.string.tv_title_progress),
                "Fetching your settings...",
                false
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The hint is cleared before super.onCreate, so the fragment starts out as not visible to
        // the user.
        setUserVisibleHint(false)
        super.onCreate(savedInstanceState)
        try {
            mBundle = getArguments()
            if (mBundle != null) {
                // The card and prefix are only read back when a contact key was saved. Without
                // one, the contact comes from a ContactPhotoHost activity, if there is one.
                if (mBundle!!.containsKey(KEY_BUNDLE_CACHE_ICONTACT)) {
                    val cacheManager = CacheManager.getInstance()
                    val iContactKey = mBundle!!.getString(KEY_BUNDLE_CACHE_ICONTACT)
                    if (!AppUtils.isEmpty(iContactKey)) {
                        var iContact = CacheManager.get(iContactKey, false) as IContact?
                        if (iContact != null) {
                            setIContact(iContact)
                        } else {
                            if (mActivity is ContactPhotoHost && mIContact == null) {
                                iContact =
                                    (mActivity as ContactPhotoHost?)!!.contact
                                if (iContact != null) {
                                    setIContact(iContact)
                                }
                            }
                        }
                    } else {
                        if (mActivity is ContactPhotoHost && mIContact == null) {
                            val iContact =
                                (mActivity as ContactPhotoHost?)!!.contact
                            if (iContact != null) {
                                setIContact(iContact)
                            }
                        }
                    }
                    val cardKey = mBundle!!.getString(KEY_BUNDLE_CACHE_CARD)
                    if (!AppUtils.isEmpty(cardKey)) {
                        val card = CacheManager.get(cardKey, false) as Card?
                        if (card != null) {
                            setCard(card)
                        }
                    }
                    val cacheKeyPrefixKey = mBundle!!.getString(KEY_BUNDLE_CACHE_PREFIX)
                    if (!AppUtils.isEmpty(cacheKeyPrefixKey)) {
                        val cacheKeyPrefix = CacheManager.get(cacheKeyPrefixKey, false)
                        if (cacheKeyPrefix is Int) {
                            if (cacheKeyPrefix != 0 && cacheKeyPrefix != -1) {
                                setCacheKeyPrefix(
                                    cacheKeyPrefix
                                )
                            }
                        }
                    }
                } else {
                    if (mActivity is ContactPhotoHost && mIContact == null) {
                        mIContact =
                            (mActivity as ContactPhotoHost?)!!.contact
                    }
                }
            }
        } catch (e: NullPointerException) {
            AppUtils.logException(mIntouchAccountManager, e)
            e.printStackTrace()
        } catch (e: Exception) {
            AppUtils.logException(mIntouchAccountManager, e)
        }
        // Without both a contact and a card there is no request context. onSave, showBaseSettings,
        // updateCardData and removeCard then do nothing, with no error shown.
        if (mIContact != null && mCard != null) {
            mImplementation = CardRequestContext(this, mIContact!!, mCard!!)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        try {
            // If a subclass did not call setCardContentView before view creation, the default
            // container layout is used.
            if (mContainerLayout == View.NO_ID) {
                mContainerLayout = R.layout.card_layout_container
            }

            // on below line we are inflating the view
            val cardView = inflater.inflate(mContainerLayout, container, false)

            val parentCardView = inflater.inflate(R.layout.vg_card_view_holder, container, false)

            // on below line we are adding our card view to the master container.
            mMasterContainer = parentCardView.findViewById(R.id.card_master_container)
            // The card's own layout is a child of mMasterContainer, so hiding the master container
            // hides the card content.
            mMasterContainer.addView(cardView)
            return parentCardView
        } catch (e: Exception) {
            e.printStackTrace()
            // A null view means onViewCreated is never called. mIsOnViewCreatedCalled then stays
            // false, and refreshUi_base never draws anything.
            return null
        }
    }

    override fun onMenuItemClicked(item: MenuItem) {
    }

    /**
     * Called in [Fragment.onPause] to cache some states in this object.
     */
    override fun onPause() {
        super.onPause()
        try {
            mBundle = arguments
            // Nothing is cached without a contact, not even the card. The bundle keeps only the
            // cache key, and onCreate turns it back into objects through CacheManager.get.
            if (mBundle != null && mIContact != null) {
                val cacheManager = CacheManager.getInstance()
                if (iContact != null) {
                    CacheManager.put(iContact, cacheKey + "_" + KEY_BUNDLE_CACHE_ICONTACT)
                    mBundle!!.putString(KEY_BUNDLE_CACHE_ICONTACT, cacheKey + "_" + KEY_BUNDLE_CACHE_ICONTACT)
                }
                if (card != null) {
                    CacheManager.put(card, cacheKey + "_" + KEY_BUNDLE_CACHE_CARD)
                    mBundle!!.putString(KEY_BUNDLE_CACHE_CARD, cacheKey + "_" + KEY_BUNDLE_CACHE_CARD)
                }
                // 0 is the unset default and -1 is also treated as no prefix. onCreate applies the
                // same rule when it reads the prefix back.
                if (cacheKeyPrefix != 0 && cacheKeyPrefix != -1) {
                    CacheManager.put(cacheKeyPrefix, cacheKey + "_" + KEY_BUNDLE_CACHE_PREFIX)
                    mBundle!!.putString(KEY_BUNDLE_CACHE_PREFIX, cacheKey + "_" + KEY_BUNDLE_CACHE_PREFIX)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun onRemoveCard(card: Card) {
        val positiveAction = ActionClickListener(this, 22)
        val negativeAction = DialogDismissListener(18)
        AppUtils.showConfirmationDialog(
            mActivity,
            getString(R.string.button_text_updated_remove),
            getString(R.string.delete_card_confirm),
            positiveAction,
            negativeAction,
            getString(R.string.button_text_remove),
            getString(R.string.button_text_no)
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only results whose request code matches the pending permission card go to its callbacks.
        // The outcomes are granted, denied with a rationale still allowed, or permanently denied
        // when no rationale applies.
        if (mPermissionData != null && requestCode == mPermissionData!!.permissionRequestCode) {
            if (AppUtils2.hasPermissions(mActivity, permissions)) {
                mPermissionData!!.onPermissionGiven.onPermissionGiven()
            } else if (AppUtils2.shouldShowRationaleForAll(mActivity, permissions)) {
                mPermissionData!!.onPermissionDenied.onPermissionDenied()
            } else {
                mPermissionData!!.onPermissionPermanentlyDeniedDenied.onPermissionPermanentlyDenied()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume loads. Later resumes do not reload unless setmIsShownToUser(false)
        // has cleared the flag.
        if (!mIsShownToUser) {
            mIsShownToUser = true
            loadData()
        }
    }

    open fun onSave(card: Card) {

        if (card.getmCardSettings() != null) {
            val implementation = mImplementation
            if (implementation != null) {
                val settings = card.getmCardSettings()

                // save card settings
                implementation.view.onCardDataChangeStarted()
                ApiClientManager.getDefaultInstance().cachedClient.updateCardSettings(implementation.card.iuId, settings)
                    .subscribeOn(RxSchedulers.io)
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(CardActionObserver(implementation, 3))
            }
        }

        // on below line we are getting the instance of context object
        val context: Context = mActivity.applicationContext
        // The dialog is dismissed right after the request is subscribed, before any result
        // arrives, and also when no request was sent.
        DialogUtils.dismissProgressDialog(context)
    }

    open fun onUpdateCardData(card: Card) {

        val data = card.data
        if (data != null) {

            // fetching card data
            updateCardData(data.getAsJsonObject("card_data"))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This will disable the layout transition for all views.
        AppUtils2.disableLayoutTransitions(view)

        mCardFooter = view.findViewById(R.id.footer)
        if (mCardFooter != null) {
            if (mShowUpdateRecomandedPlank) {
                mCardFooter!!.visibility = View.VISIBLE
                mCardFooter!!.setOnClickListener(ClickDispatcher(this, 24))
            } else {
                mCardFooter!!.visibility = View.GONE
            }
        }
        mStaleDataLoader = view.findViewById(R.id.shimmer_view_container)
        mRefresh = view.findViewById(R.id.refresh)
        setRefreshListener()
        mCurrentStateViewContainer =
            view.findViewById(R.id.fragment_base_card_view_state_container)
        if (mHasExtraPlank) {

            // The container's layout params must be MarginLayoutParams. The 44dp top margin leaves
            // room for the extra plank above the state views.
            val params = mCurrentStateViewContainer.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, AppUtils.dpToPx(44, mActivity), 0, 0)
            mCurrentStateViewContainer.layoutParams = params
            mCurrentStateViewContainer.visibility = View.VISIBLE
        }
        // This is set before refreshUi_base, so a state chosen before the view existed is drawn
        // now.
        mIsOnViewCreatedCalled = true
        refreshUi_base()
        // A sheet restored after recreation is a new instance without its presenter and listener,
        // so both are attached again here.
        if (savedInstanceState != null) {
            val cardSettingsBottomSheet = childFragmentManager.findFragmentByTag("CardSettingsBottomSheet")
            if(cardSettingsBottomSheet is CardSettingsSheet) {
                cardSettingsBottomSheet.cardPresenter = getSettingsViewHolderIfAny()
                cardSettingsBottomSheet.listener = mCardActionsListener
            }
        }
    }

    open fun onBackPressed(): Boolean {
        return false
    }

    abstract fun onCardDataChanged(card: Card)


    open fun onIContactChanged(contact: IContact) {}

    /**
     * This callback is invoked when loading of contact has completed from remote source.
     * This should not be coming from memory cache or db.
     */
    open fun onIContactLoadingCompletedFromRemoteSource() {}

    /**
     * This callback is invoked when loading of contact has started from remote source.
     * This should not be coming from memory cache or db.
     */
    open fun onIContactLoadingStartedFromRemoteSource() {}

    open fun onPermissionGrantedFromSettings(){

    }



    fun openAppSettings() {
        val intent =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mActivity.packageName))
        startActivityForResult(intent, REQUEST_CODE_OPEN_APP_SETTINGS)
    }

    /**
     * A common method to refresh state of views. This will be called after
     * [.setStateSuccess] or [.setStateError] etc. are called.
     */
    fun refreshUi_base() {
        try {
            // A state set before onViewCreated only records mUiStatus. Its views are applied once
            // onViewCreated calls this method.
            if (!mIsOnViewCreatedCalled) {
                return
            }
            // STATE_DEFAULT has no branch, so after resetUiStatus the views stay as they were
            // until another state is set.
            when (mUiStatus) {
                STATE_LOADING -> {
                    mStaleDataLoader.visibility = View.GONE
                    // The loading plank is built fresh here. This branch does not use
                    // mCurrentViewHolder.
                    val vh = PlankFactory.getInstance()
                        .createPlankWithListener(
                            27,
                            this.requireContext(),
                            null,
                        )
                    mCurrentStateViewContainer.removeAllViews()
                    mCurrentStateViewContainer.addView(vh.view)
                    mCurrentStateViewContainer.visibility = View.VISIBLE
                    mMasterContainer.visibility = View.GONE
                }
                STATE_MORE_DATA_LOADING -> {
                    mStaleDataLoader.visibility = View.VISIBLE
                    mCurrentStateViewContainer.visibility = View.GONE
                    mMasterContainer.visibility = View.VISIBLE
                }
                // In full-page states the card content is hidden and only the state view holder is
                // shown.
                STATE_ERROR_FULL_PAGE, STATE_PERMISSION_REQUIRED, STATE_EMPTY -> {
                    mStaleDataLoader.visibility = View.GONE
                    mMasterContainer.visibility = View.GONE
                    mCurrentStateViewContainer.removeAllViews()
                    if (mCurrentViewHolder != null) {
                        try {
                            mCurrentStateViewContainer.addView(mCurrentViewHolder!!.view)
                        } catch (ignored: Exception) {
                            ignored.printStackTrace()
                        }
                    }
                    mCurrentStateViewContainer.visibility = View.VISIBLE
                }
                // The old card content stays visible under the state view.
                // setStateErrorWithOldData creates no holder, so the holder left by the previous
                // state is shown.
                STATE_ERROR_WITH_OLD_DATA -> {
                    mStaleDataLoader.visibility = View.GONE
                    mMasterContainer.visibility = View.VISIBLE
                    mCurrentStateViewContainer.removeAllViews()
                    if (mCurrentViewHolder != null) {
                        mCurrentStateViewContainer.addView(mCurrentViewHolder!!.view)
                    }
                    mCurrentStateViewContainer.visibility = View.VISIBLE
                }
                STATE_SUCCESS -> {
                    mStaleDataLoader.visibility = View.GONE
                    mCurrentStateViewContainer.visibility = View.GONE
                    mMasterContainer.visibility = View.VISIBLE
                }
                // The state view is shown above the card content, and both stay visible.
                STATE_EMPTY_WITH_CARD_VIEW -> {
                    mStaleDataLoader.visibility = View.GONE
                    mCurrentStateViewContainer.removeAllViews()
                    if (mCurrentViewHolder != null) {
                        mCurrentStateViewContainer.addView(mCurrentViewHolder!!.view)
                    }
                    mCurrentStateViewContainer.visibility = View.VISIBLE
                    mMasterContainer.visibility = View.VISIBLE
                }
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    /**
     * Resets the current UI status so that next call to [.refreshUi_base]
     * refresh the UI if needed.
     */
    fun resetUiStatus() {
        // Every setState method returns early when the status is unchanged. Resetting lets the
        // next call build its view again.
        mUiStatus = STATE_DEFAULT
    }

    /**
     * This method should be called from init in derived [BaseCardFragment].
     */
    fun setCacheKeyPrefix(cacheKeyPrefix: Int) {
        mCacheKeyPrefix = cacheKeyPrefix
    }

    /**
     * This method should be called from init in derived [BaseCardFragment] or onCreate.
     * Throws [CardVersionException] if the major version of the card doesn't match.
     */
    @Throws(CardVersionException::class)
    open fun setCard(card: Card?) {
        mCard = card
        // mCard is assigned before the check, so it stays set even when the exception is thrown.
        if (mCard!!.getMajorVersion() != AppUtils.getMajorVersion(mCard!!.getVersion())) {
            throw CardVersionException("Major version mismatch for card " + mLabelDisplay + ". \nClient version : " + mCard!!.getVersion() + "\nServer version : " + card!!.getVersion())
        }
        if (card!!.getMinorVersion() > AppUtils.getMinorVersion(mCard!!.getVersion())) {
            // The flag is read only in onViewCreated. setCard has to run before view creation for
            // the footer to appear.
            mShowUpdateRecomandedPlank = true
        }
    }

    /**
     * This method should be called from init in derived [BaseCardFragment].
     */
    fun setCardContentView(cardLayout: Int) {
        mContainerLayout = cardLayout
    }

    /**
     * This method should be called from init in derived [BaseCardFragment] or onCreate only.
     *
     * @param parcelable
     */
    fun setExternalData(parcelable: Parcelable?) {
        try {
            if (parcelable != null) {
                // This local shadows the mBundle field. The field is refreshed from arguments in
                // onCreate and onPause.
                var mBundle = arguments
                if (mBundle == null) {
                    mBundle = Bundle()
                }
                mBundle.putParcelable("card:external_data", parcelable)
                // Fragment.setArguments throws once the fragment's state is saved. That exception
                // is caught and logged below, which is why this is limited to init or onCreate.
                arguments = mBundle
                // handleExternalData runs only when a non-null parcelable was given.
                handleExternalData()
            }
        } catch (exception: Exception) {
            ErrorLogger.log(exception, "setExternalData exception: ")
        }
    }

    /**
     * Set the extra plank margin for card to get access to currently shown plank view.
     */
    fun setHasExtraPlank(hasExtraPlank: Boolean) {
        mHasExtraPlank = hasExtraPlank
    }

    fun setIContact(contact: IContact?) {
        mIContact = contact

    }

    /**
     * This should be called from individual card if this card is not shown inside
     * any view pager. Otherwise we will lose an useful callback - onActivityCreated
     * from [Fragment].
     */
    fun setNotShownInViewPager() {
        mIsShownInViewPager = false
    }

    fun setOnMenuOptionsChanged(listener: MenuOptionsListener?) {
        mOnMenuOptionsChanged = listener
    }

    fun setRefreshListener() {
        if (mRefresh != null) {
            mRefresh!!.setOnRefreshListener(ListenerDispatcher(this, 29))
            mRefresh!!.setColorSchemeColors(
                ContextCompat.getColor(
                    mActivity,
                    R.color.blue_theme
                )
            )
        }
    }


    override fun setStateEmpty(emptyModel: EmptyViewModel) {
        if (mUiStatus != STATE_EMPTY) {
            mUiStatus = STATE_EMPTY
            mCurrentViewHolder = PlankFactory.getInstance().createPlankWithListener(
                18,
                this.requireContext(),
                null,
            )
            mCurrentViewHolder!!.fillData(emptyModel)
            refreshUi_base()
        }
    }

    // FIXME rename to setStateEmptyWithMaster(final EmptyViewModel emptyModel)
    open fun setStateEmptyViewWithCardData(emptyModel: EmptyViewModel) {
        if (mUiStatus != STATE_EMPTY_WITH_CARD_VIEW) {
            mUiStatus = STATE_EMPTY_WITH_CARD_VIEW
            mCurrentViewHolder = PlankFactory.getInstance().createPlankWithListener(
                18,
                this.requireContext(),
                null,
            )
            mCurrentViewHolder!!.fillData(emptyModel)
            refreshUi_base()
        }
    }

    override fun setStateError(errorModel: EmptyViewModel) {
        if (mUiStatus != STATE_ERROR_FULL_PAGE) {
            mUiStatus = STATE_ERROR_FULL_PAGE
            mCurrentViewHolder = PlankFactory.getInstance().createPlankFull(
                18, null, View.NO_ID,
                mActivity, mActivity,
                null, this, null
            )
            mCurrentViewHolder!!.fillData(errorModel)
            refreshUi_base()
        }
    }

    open fun setStateErrorWithOldData(errorWithOldDataModel: EmptyViewModel) {
        if (mUiStatus != STATE_ERROR_WITH_OLD_DATA) {
            mUiStatus = STATE_ERROR_WITH_OLD_DATA
            refreshUi_base()
        }
    }

    override fun setStateFullScreenLoader() {
        if (mUiStatus != STATE_LOADING) {
            mUiStatus = STATE_LOADING
            mCurrentViewHolder = PlankFactory.getInstance().createPlankFull(
                27, null, View.NO_ID,
                mActivity, mActivity,
                null, this, null
            )
            refreshUi_base()
        }
    }

    override fun setStateMoreDataLoading() {
        if (mUiStatus != STATE_MORE_DATA_LOADING) {
            mUiStatus = STATE_MORE_DATA_LOADING
            refreshUi_base()
        }
    }

    open fun setStatePermissionRequired(permissionData: AskPermissionCard) {
        if (mUiStatus != STATE_PERMISSION_REQUIRED) {
            mUiStatus = STATE_PERMISSION_REQUIRED
            // Its button asks for the permissions; onRequestPermissionsResult answers the card.
            mCurrentViewHolder = PlankFactory.getInstance().createPlankFull(
                28, CardClickListener { _, _ -> requestPermissions(permissionData.permissionsToAsk, permissionData.permissionRequestCode); true }, View.NO_ID,
                mActivity, mActivity,
                null, this, null
            )
            mPermissionData = permissionData
            mCurrentViewHolder!!.fillData(permissionData)
            refreshUi_base()
        }
    }

    override fun setStateSuccess() {
        if (mUiStatus != STATE_SUCCESS) {
            mUiStatus = STATE_SUCCESS
            refreshUi_base()
        }
    }

    fun setmIsShownToUser(mIsShownToUser: Boolean) {
        this.mIsShownToUser = mIsShownToUser
    }

    fun showBaseSettings(isPrivate: Boolean?) {
        // on below line we are setting private group
        isPrivateGroup = isPrivate!!
        if (mCard != null) {
            // When settings are missing they are fetched, and the sheet opens from
            // onCardSettingsLoadingCompleted. Nothing opens if the request context is missing.
            if (mCard!!.getmCardSettings() == null) {
                val implementation = mImplementation
                if (implementation != null) {
                    // fetch settings of card
                    implementation.view.onCardSettingsLoadingStarted()
                    ApiClientManager.getDefaultInstance().cachedClient.getCardSettings(implementation.card.iuId)
                        .subscribeOn(RxSchedulers.io)
                        .observeOn(MainThreadScheduler.get())
                        .subscribe(CardActionObserver(implementation, 0))
                }
            } else {
                showSettingsSheet()
            }
        } else showSettingsSheet()
    }

    fun updateCardData(cardData: JsonObject?) {
        val implementation = mImplementation
        if (implementation != null) {
            val contact = implementation.iContact
            var contactIdentifier = contact.mci
            // An empty mci switches the identifier to icontact_id with type "contacts". Otherwise
            // the mci is sent as a "users" identifier.
            val type: String = if (AppUtils.isEmpty(contactIdentifier)) {
                contactIdentifier = contact.icontact_id
                "contacts"
            } else {
                "users"
            }
            val iuid = implementation.card.iuId
            implementation.view.onCardDataUpdateStarted()

            // on below line we are updating card data
            ApiClientManager.getDefaultInstance().cachedClient.updateCardData(cardData!!, type, contactIdentifier, iuid)
                .subscribeOn(RxSchedulers.io)
                .observeOn(MainThreadScheduler.get())
                .subscribe(CardActionObserver(implementation, 2))
        }
    }

    fun showSettingsSheet(){
        val card = mCard ?: return
        val isSelfContact = mIContact!!.isSelfContact
        // Removal is blocked only for the profile info card of the user's own contact.
        val removeDisabled = isSelfContact && mCard!!.view_id.equals("com.bravatix.profile_info")

        // on below line we are creating new CardSettingsSheet instance
        val cardSettingsSheet = CardSettingsSheet()
        // on below line we are creating a new bundle to send a data.
        val bundle = Bundle()

        // on below line we are adding card, remove
        // disabled and private group status to bundle.
        bundle.putSerializable("card",card)
        bundle.putBoolean("removeDisabled", removeDisabled)
        // The value is the one last passed to showBaseSettings, and false before that.
        bundle.putBoolean("hidePublicOptions", isPrivateGroup)

        // on below line we are setting
        // arguments to card settings sheet.
        cardSettingsSheet.arguments = bundle
        cardSettingsSheet.cardPresenter = getSettingsViewHolderIfAny()
        // on below line we are setting listener.
        cardSettingsSheet.listener = mCardActionsListener
        // on below line we are showing
        // our bottom settings sheet to load.
        cardSettingsSheet.show(childFragmentManager, "CardSettingsBottomSheet")

    }


    abstract fun loadData()
    open fun reloadData() {}
    open fun reportIssue() {}

    /**
     * TO get menu items
     */
    open fun getMenuItems(): ArrayList<IMenuItem>? {
        return null
    }

    abstract fun handleExternalData()

    // Turns off pull-to-refresh for cards that refresh on their own.
    fun disableRefresh() {
        mRefresh?.isEnabled = false
    }

    open fun refreshData() {

        // on below line we are checking if refresh is null
        if(mRefresh!= null){

            // on below line we are disable refreshing state of refesh.
            mRefresh!!.isRefreshing = false
        }
    }

    companion object {

        const val STATE_LOADING = 0
        const val STATE_MORE_DATA_LOADING = 1
        const val STATE_ERROR_FULL_PAGE = 2
        const val STATE_ERROR_WITH_OLD_DATA = 3
        const val STATE_PERMISSION_REQUIRED = 4
        const val STATE_EMPTY = 5
        const val STATE_SUCCESS = 6
        const val STATE_EMPTY_WITH_CARD_VIEW =
            7 // used when we need to call setStateEmpty but master view must show up.
        /**
         * This is only reached through resetUiStatus. No view branch matches it.
         */
        private const val STATE_DEFAULT = -1

        private const val REQUEST_CODE_OPEN_APP_SETTINGS = 783

        /**
         * Deletes the card of the given fragment on the server.
         */
        @JvmStatic
        fun removeCard(fragment: BaseCardFragment) {
            val implementation = fragment.mImplementation
            if (implementation != null) {
                val contact = implementation.iContact
                var contactIdentifier: String?
                val type: String
                // Removal also accepts an Identity, addressed by its iuid as "identities".
                // updateCardData has no such case.
                if (contact is Identity) {
                    contactIdentifier = contact.iuid
                    type = "identities"
                } else {
                    contactIdentifier = contact.mci
                    if (AppUtils.isEmpty(contactIdentifier)) {
                        contactIdentifier = contact.icontact_id
                        type = "contacts"
                    } else {
                        type = "users"
                    }
                }
                val iuid = implementation.card.iuId
                implementation.view.onCardRemovalStarted()
                ApiClientManager.getDefaultInstance().cachedClient.deleteCard(type, contactIdentifier, iuid)
                    .subscribeOn(RxSchedulers.io)
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(CardActionObserver(implementation, 1))
            }
        }

    }
}
