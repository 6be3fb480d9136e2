/*
 * Shows a group chat room inside a card by parsing the card's JSON into a GroupChatDataModel and,
 * when chat room settings exist, attaching a ChatFragment as a tagged child fragment in the
 * container. Without settings, or after a connect request, the same container shows a loading
 * plank instead, and failures show an error plank with a report button. Every swap first clears
 * the container, so only one of these views is shown at a time. Shared text and URIs passed under
 * "card:external_data" are stored in onCreate and reach the chat in one of two ways: through the
 * prefill callback when the fragment is built, or pushed directly once it is added. A local
 * broadcast receiver, registered between onStart and onStop, updates the contact's connection
 * status and re-runs loadData when the broadcast names this contact.
 */
package com.bravatix.chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import connection.api.ConnectionCallback
import com.fenvarix.PlankFactory
import com.fenvarix.PresenterCardView
import com.bravatix.cardfragments.basecard.BaseCardFragment
import com.bravatix.chat.chatfragment.ChatFragment
import com.bravatix.chat.models.GroupChatDataModel
import com.bravatix.models.ApiError
import com.bravatix.models.Card
import com.bravatix.models.ConnectionResponse
import com.bravatix.models.ConnectionStatus
import com.bravatix.models.EmptyViewModel
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.GsonProvider
import com.eltavik.helperclasses.AccountDataStore
import app.contacts.connection.ContactConnectionManager
import net.BravaTix.BravaTix
import net.BravaTix.R
import app.attachment.model.AttachmentData

/**
 * Child fragment manager lookups by this tag let a later loadData reuse an already attached
 * ChatFragment instead of adding a second one.
 */
private const val TAG_CHAT_CARD_FRAGMENT = "chat_card_fragment"

/**
 * Card that hosts a group chat room inside a [ChatFragment].
 */
class GroupChatCardFragment : BaseCardFragment() {

    /**
     * Null until the chat fragment is first built or found by tag; replaced by the tagged fragment
     * whenever one exists.
     */
    private var mChatFragment: ChatFragment? = null

    // Container that hosts the chat fragment or the empty views
    private var mChildFragmentViewContainer: LinearLayout? = null

    /**
     * Read from the "key:new_chat" argument in onCreate (false when the key is absent) and passed
     * to ChatFragment.getInstance.
     */
    private var isNewChat = false

    /**
     * data to share
     */
    private var shareExternaldata: AttachmentData? = null

    override fun onCardDataChanged(newCard: Card) {

    }

    override fun markCardAsRead() {


    }

    /**
     * Returns null, so this card provides no settings view holder.
     */
    override fun getSettingsViewHolderIfAny(): PresenterCardView? {
        return null
    }

    /**
     * Does nothing until the card is visible and has a contact; onViewCreated and the connection
     * broadcast call it again later, so it must tolerate repeated calls.
     */
    override fun loadData() {
        if (isShownToUser && mIContact != null){
            initAndAddChatFragment()
        }
    }

    /**
     * With no chatRoomSettings it shows the enabling view and stops; otherwise it completes the
     * settings, then reuses or creates the chat fragment and finally pushes any pending shared
     * data. Any exception, including a null mCard hitting the !! operator, is logged, reported and
     * replaced by the error view.
     */
    private fun initAndAddChatFragment() {
        try {
            val mGroupChatCardModel: GroupChatDataModel? = GsonProvider.getGson().fromJson(
                mCard!!.cardDataAsJsonObject,
                GroupChatDataModel::class.java
            )
            // Null model and model without settings both end as null here and take the
            // enabling-view branch below.
            val chatRoomSettings = if (mGroupChatCardModel != null) {
                mGroupChatCardModel?.chatRoomSettings
            } else {
                null
            }


            if (chatRoomSettings != null) {
                chatRoomSettings?.apply {
                    // An empty or missing sourceIuid falls back to the card's iuId; an existing
                    // value is kept.
                    if (AppUtils.isEmpty(sourceIuid)) {
                        sourceIuid = mCard!!.iuId
                    }
                }
            } else {
                // chat room is not enabled for this contact yet
                showEnablingChatLoadingView()
                return
            }
            chatRoomSettings?.apply {
                setIContact(mIContact)
            }
            // In both branches a fragment found under the tag wins over mChatFragment and gets the
            // prefill callback again, so a fragment restored by the fragment manager still reads
            // this card's shared data.
            if (mChatFragment == null) {
                val existingFragment = childFragmentManager.findFragmentByTag(
                    TAG_CHAT_CARD_FRAGMENT
                )
                if (existingFragment == null) {
                    // Only a newly created chat fragment has its topicId set to the card iuId.
                    chatRoomSettings?.topicId = mCard!!.iuId
                    mChatFragment = ChatFragment.getInstance(
                        chatRoomSettings, null, null,
                        preFilledChatDataCallback, null, null, false, false, isNewChat, null
                    )
                    mChatFragment?.mEmptyViewHolderText = mCard!!.getDescription()
                    mChatFragment?.cardName = mCard!!.label
                    // The synchronous commit means the fragment is added before handleExternalData
                    // below checks isAdded.
                    performFragmentTransaction(mChatFragment!!)
                } else {
                    //if chat fragment is not null then maintain all the states of chat fragment
                    mChatFragment = existingFragment as ChatFragment?
                    mChatFragment?.preFilledChatDataCallbackCallback = preFilledChatDataCallback
                }
            } else {
                val existingFragment = childFragmentManager.findFragmentByTag(
                    TAG_CHAT_CARD_FRAGMENT
                )
                // mChatFragment is kept but detached, for example after a plank replaced it, so it
                // is added back.
                if (existingFragment == null) {
                    performFragmentTransaction(mChatFragment!!)
                } else {
                    //if chat fragment is not null then maintain all the states of chat fragment
                    mChatFragment = existingFragment as ChatFragment?
                    mChatFragment?.preFilledChatDataCallbackCallback = preFilledChatDataCallback
                }
            }
            // send pre filled chat if exists
            handleExternalData()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            AppLogger.logError("initAndAddChatFragment: Crash! Reason: ", e.message)
            AppUtils.reportError(mIntouchAccountManager, e)
            showErrorViewWithReportButton(e.message)
        }
    }

    /**
     * Clears the container first, then replaces its content with the given fragment under the
     * shared tag using commitNow, so the fragment is attached when this method returns.
     */
    private fun performFragmentTransaction(mChatFragment: ChatFragment) {
        removeAllViewsFromContainer()
        val ft = childFragmentManager.beginTransaction()
        ft.replace(
            R.id.fragment_container,
            mChatFragment,
            TAG_CHAT_CARD_FRAGMENT
        )
        ft.commitNow()
    }

    /**
     * Called before every view swap: drops plain views such as planks, and schedules removal of
     * any tagged chat fragment with an asynchronous commit, so showing a plank also detaches the
     * chat. Exceptions are only printed.
     */
    private fun removeAllViewsFromContainer() {
        try {
            mChildFragmentViewContainer?.removeAllViews()
            //remove fragment if exists already
            val existingFragment = childFragmentManager?.findFragmentByTag(
                TAG_CHAT_CARD_FRAGMENT
            )
            if (existingFragment != null) childFragmentManager?.beginTransaction()
                ?.remove(existingFragment)?.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The connect button's click goes through connectButtonClicked to sendConnectionRequest; the
     * plank uses the same type number as the error view and is filled with an EmptyViewModel.
     */
    private fun showEmptyViewWithConnectButton() {

        try {
            val emptyViewModel = EmptyViewModel(
                BravaTix.appContext.getString(R.string.connect_to_chat),
                R.drawable.ic_connect_chat,
                BravaTix.appContext.getString(R.string.connect_now),
                View.OnClickListener { connectButtonClicked(this, it) }
            )

            val plank = PlankFactory.getInstance().createPlankWithListener(
                18,
                requireContext(),
                null
            )

            plank.fillData(emptyViewModel)
            removeAllViewsFromContainer()
            mChildFragmentViewContainer?.addView(plank.view)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /** The connect button of the empty view: sends the connection request for this group. */
    private fun sendConnectionRequest() {
                    // Only an AppCompatActivity host sends the request, because
                    // ContactConnectionManager needs its supportFragmentManager; with any other
                    // host nothing happens.
                    when (mActivity) {
                        is AppCompatActivity -> {
                            ContactConnectionManager(
                                (mActivity as AppCompatActivity).supportFragmentManager,
                                mActivity, mIContact,
                                "chat_card"
                            )
                                .onConnectClicked(
                                    object : ConnectionCallback {
                                        override fun onFailure(apiError: ApiError?) {
                                            // Failures are handed to the shared API error handler
                                            // and the card's view is left unchanged.
                                            AppUtils.handleApiError(apiError)
                                        }

                                        override fun onSuccess(connectionResponse: ConnectionResponse?) {
                                            // hasChatRoom is set only when the host is a
                                            // NextGenContactDetailsView; the enabling view is then
                                            // shown until a connection broadcast triggers
                                            // loadData.
                                            mActivity?.let {
                                                ( if(mActivity is NextGenContactDetailsView) mActivity as NextGenContactDetailsView?
                                                else null )?.hasChatRoom = true

                                            }
                                            showEnablingChatLoadingView()
                                        }

                                    })
                        }
                    }
    }

    /**
     * Fills a plank with the indexing text and swaps it into the container; used when chat room
     * settings are missing and after a successful connect request.
     */
    fun showEnablingChatLoadingView() {
        try {
            val plank = PlankFactory.getInstance().createPlankWithListener(
                27,
                requireContext(),
                null
            )

            plank.fillData(
                BravaTix.appContext.getString(R.string.indexing)
            )
            removeAllViewsFromContainer()
            mChildFragmentViewContainer?.addView(plank.view)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The report button sends a message that embeds errorToBeReported; a null value appears as the
     * text "null" through Kotlin string templating.
     */
    private fun showErrorViewWithReportButton(errorToBeReported: String? = null) {

        try {
            val emptyViewModel = EmptyViewModel(
                BravaTix.appContext.getString(R.string.error_something_went_wrong),
                R.drawable.error_icon,
                BravaTix.appContext.getString(R.string.report_problem),
                View.OnClickListener {
                    // Report the error from the report button
                    val activity = mActivity
                    val message = "Something is wrong in chat card." + " error: $errorToBeReported"
                    AccountDataStore.getInstance(mActivity)
                    AppUtils2.reportProblem(
                        activity,
                        message,
                        null,
                        true,
                        true,
                        false,
                        "group_chat_card"
                    )
                }
            )

            val plank = PlankFactory.getInstance().createPlankWithListener(
                18,
                requireContext(),
                null
            )

            plank.fillData(emptyViewModel)
            removeAllViewsFromContainer()
            mChildFragmentViewContainer?.addView(plank.view)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Read by the ChatFragment to prefill its input; both methods read shareExternaldata at call
     * time, so data stored later in handleExternalData is still seen.
     */
    private val preFilledChatDataCallback: ChatFragment.PreFilledChatDataCallback =
        object : ChatFragment.PreFilledChatDataCallback {

            override fun getDocumentList(): List<String> {
                val prefilledDocumentList = mutableListOf<String>()
                shareExternaldata?.let {
                    val uris = it.uris
                    if (!AppUtils.isEmptyList(uris)) {
                        // URIs become strings in list order, e.g. two shared files give a
                        // two-element list.
                        prefilledDocumentList.addAll(transformUriToString(uris))
                    }
                }
                // Returns an empty list when there is no shared data or its URI list is empty.
                return prefilledDocumentList
            }

            override fun getChatText(): String {
                // Falls back to "" when there is no shared data or its text is empty.
                return if (shareExternaldata != null && !AppUtils.isEmpty(shareExternaldata!!.text)) {
                    shareExternaldata!!.text
                } else ""
            }
        }

    private fun transformUriToString(uriList: List<Uri>?): List<String> {
        // A null list yields an empty mutable list instead of null.
        return if (uriList != null) uriList.map {
            it.toString()
        }.toMutableList() else mutableListOf()
    }

    companion object {
        /**
         * Lets the click listener built in showEmptyViewWithConnectButton reach the private
         * sendConnectionRequest.
         */
        @JvmStatic
        fun connectButtonClicked(fragment: GroupChatCardFragment, view: View?) {
            fragment.sendConnectionRequest()
        }

        /**
         * The Card view id of the group chat card.
         */
        const val CARD_VIEW_ID = "com.bravatix.chatroom"

        /**
         * Version of the group chat card.
         */
        const val CARD_VERSION = "1.0.0"

        /**
         * Label used when building the group chat card.
         */
        const val CARD_LABEL = "Group Chat"

        /**
         * Builds a bare Card carrying only the view id, version and label constants; all other
         * fields keep Card's defaults.
         */
        fun getCardForChatCard(): Card {
            val card = Card()
            card.view_id = CARD_VIEW_ID
            card.version = CARD_VERSION
            card.label = CARD_LABEL
            return card
        }
    }

    /**
     * The layout must be set here before onViewCreated looks up the container.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCardContentView(R.layout.fragment_chat_card)
        arguments?.apply {

            isNewChat = getBoolean("key:new_chat")
            AppLogger.d(
                AppLogger.TAG,
                "KEY_IS_NEW_CHAT ",
                isNewChat
            )
        }

        // While mChatFragment is still null this call only stores shareExternaldata, so the
        // prefill callback can supply it when the chat fragment is built.
        handleExternalData()
    }


    /**
     * The container must be looked up before loadData, because every view swap writes into
     * mChildFragmentViewContainer.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Turns off layout transitions on the root view, so containers change without animation
        // when the chat and the planks are swapped.
        AppUtils2.disableLayoutTransitions(view)
        try {

            // Set up the container view that hosts the chat
            mChildFragmentViewContainer = view.findViewById(R.id.fragment_container)
            // Errors here are reported, but the card shows no error view.
            if (isShownToUser) {
                loadData()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.reportError(mIntouchAccountManager, e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
            mConnectionStatusChanged
        )
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop. Connection changes for this contact re-run
        // loadData, which can replace the enabling view with the chat.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(
            mConnectionStatusChanged,
            IntentFilter("broadcast_new_contact_connection")
        )
    }

    /**
     * Unregistering before super.onStop means no broadcast reaches loadData while the fragment is
     * stopped.
     */
    override fun onStop() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
            mConnectionStatusChanged
        )
        super.onStop()
    }

    /**
     * A broadcast is handled only when it carries both a status and a contact MCI, and the MCI
     * matches this card's contact ignoring case, e.g. "AB12" matches "ab12". The receiver then
     * stores the new status on the contact and re-runs loadData.
     */
    private val mConnectionStatusChanged: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val connectionStatus: ConnectionStatus? = if (intent.hasExtra(
                        "new_contact_connection:connection_status"
                    )
                ) intent.getParcelableExtra(
                    "new_contact_connection:connection_status"
                )
                else null
                val contactMci: String? = if (intent.hasExtra(
                        "new_contact_connection:contact_mci"
                    )
                ) intent.getStringExtra(
                    "new_contact_connection:contact_mci"
                )
                else null
                // Broadcasts missing either extra, or with an empty MCI, are ignored.
                if (!AppUtils.isEmpty(contactMci) && connectionStatus != null) {
                    if (!AppUtils.isEmpty(mIContact?.getMci()) &&
                        (mIContact?.getMci()).equals(contactMci, true)
                    ) {

                        mIContact?.setConnectionStatus(connectionStatus)
                        loadData()
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns early when there are no arguments, no external data key, or a null parcel. If the
     * chat fragment is not yet added, it only stores the data and leaves the key in place for the
     * prefill callback. Otherwise it pushes the text and the documents to the chat. Any exception
     * is only logged.
     */
    override fun handleExternalData() {
        //if no data then check and return
        if (arguments == null) {
            AppLogger.v(AppLogger.TAG, "EXTERNAL DATA ::: arguments == null")
            return
        }

        if (!arguments!!.containsKey("card:external_data")) {
            AppLogger.v(AppLogger.TAG, "EXTERNAL DATA ::: DOES NOT CONTAIN KEY")
            return
        }


        try {

            shareExternaldata =
                arguments!!.getParcelable("card:external_data") as AttachmentData?
            if (shareExternaldata == null) {
                AppLogger.v(AppLogger.TAG, "EXTERNAL DATA ::: NULL BUNDLE OBJECT")
                return
            }

            //if fragment is not added then no need to remove data
            // send pre filled chat
            if (mChatFragment == null || !mChatFragment!!.isAdded) {
                return
            }

            // Both sends are attempted independently; a refused text does not stop the documents.
            val isTextAdded =
                mChatFragment!!.sendPreFilledText(shareExternaldata?.text)
            val isDocumentAdded =
                mChatFragment!!.sendPreFilledDocument(transformUriToString(shareExternaldata!!.uris))

            //remove data once added to chat
            if (isTextAdded || isDocumentAdded) {
                // Removing the key once either part was accepted stops a later call, such as
                // another loadData, from sending the same data again.
                arguments?.remove("card:external_data")
            }

        } catch (e: java.lang.Exception) {
            AppLogger.logError(e, "handleExternalData exception: ", "GroupChatCardExternalData")
        }
    }


}
