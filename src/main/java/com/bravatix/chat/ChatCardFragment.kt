/*
 * Shows a one-to-one chat for the current contact inside a card and picks what the card holds from
 * the contact's connection state: a connect prompt, an "enabling chat" progress view, an error
 * view with a report button, or a child ChatFragment. Lifecycle calls, contact changes and
 * connection broadcasts all go through loadData, which routes to showEmptyViewWithConnectButton or
 * initAndAddChatFragment. Forwarding flags and shared external data come from the fragment
 * arguments in onCreate. The text and document URIs reach the chat through
 * preFilledChatDataCallback or handleExternalData. The receiver is registered in onStart and
 * unregistered in onDestroy.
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
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.attachment.model.AttachmentData

import com.fenvarix.PlankFactory
import com.fenvarix.PresenterCardView
import com.bravatix.cardfragments.basecard.BaseCardFragment
import com.bravatix.chat.chatfragment.ChatFragment
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.models.ApiError
import com.bravatix.models.Card
import com.bravatix.models.ConnectionResponse
import com.bravatix.models.ConnectionStatus
import com.bravatix.models.EmptyViewModel
import com.bravatix.models.IContact
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.eltavik.helperclasses.AccountDataStore

import connection.api.ConnectionCallback
import app.contacts.connection.ContactConnectionManager
import ui.DialogUtils

import net.BravaTix.BravaTix
import net.BravaTix.R

class ChatCardFragment : BaseCardFragment() {

    /**
     * Tag under which the child chat fragment is committed; initAndAddChatFragment and
     * removeAllViewsFromContainer both look the fragment up by it.
     */
    private val TAG_CHAT_CARD_FRAGMENT = "chat_card_fragment"

    /**
     * Set in onViewCreated, so it is null before the view exists; every view swap uses a safe call
     * and does nothing in that window.
     */
    private var mChildFragmentViewContainer: LinearLayout? = null

    /**
     * Built once in initAndAddChatFragment; after that, later calls only refresh its settings and
     * never pick a new instance.
     */
    private var mChatFragment: ChatFragment? = null

    /**
     * Read from "key:new_chat" in onCreate and passed to ChatFragment only on the connected path.
     */
    private var isNewChat = false

    /**
     * Forwarding flags read from the arguments in onCreate; they pick which "Unable to forward"
     * dialog appears and whether the pre-filled callback is handed to the chat.
     */
    private var mHasForwadedText = false

    private var mHasForwadedAttachment = false

    /**
     * Set once showEmptyViewWithConnectButton has shown a forward dialog, so repeated loadData
     * calls do not show it again; the dialogs in initAndAddChatFragment neither check nor set it.
     */
    private var mDialogIsAlreadyShown = false

    /**
     * Filled from the "card:external_data" argument by handleExternalData; while null, the
     * callback yields empty text and no documents.
     */
    private var shareExternaldata: AttachmentData? = null

    /**
     * Listens for "broadcast_new_contact_connection" while registered, stores the new status on
     * the matching contact and reloads the card.
     */
    private val mConnectionStatusChanged = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val connectionStatus = if (intent.hasExtra("new_contact_connection:connection_status"))
                    intent.getParcelableExtra<ConnectionStatus>("new_contact_connection:connection_status") else null
                val contactMci = if(intent.hasExtra("new_contact_connection:contact_mci"))
                    intent.getStringExtra("new_contact_connection:contact_mci") else null

                // A broadcast missing either extra is ignored.
                if (AppUtils.isEmptyString(contactMci) || connectionStatus == null) {
                    return
                }

                // Only react to broadcasts for the contact shown in this card
                if (AppUtils.isEmptyString(mIContact?.mci) || !(mIContact?.mci ?: "").equals(contactMci, true)) {
                    return
                }

                // The status is stored before loadData so that showConnect and isConnected see the
                // new state.
                mIContact?.setConnectionStatus(connectionStatus)
                loadData()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Handed to ChatFragment, which pulls the text and documents to pre-fill from it.
     */
    private val preFilledChatDataCallback: ChatFragment.PreFilledChatDataCallback = object : ChatFragment.PreFilledChatDataCallback{
        override fun getChatText(): String? {
            // Returns an empty string rather than null when there is no shared text.
            if(shareExternaldata != null && !AppUtils.isEmptyString(shareExternaldata?.text))
                return shareExternaldata?.text
            return ""
        }

        override fun getDocumentList(): MutableList<String> {
            val arrayList: ArrayList<String> = ArrayList()

            if (shareExternaldata != null) {
                val documentString: List<Uri?>? = shareExternaldata?.uris
                // When text was forwarded, the list stays empty even if URIs were shared, so only
                // the text is pre-filled.
                if (!AppUtils.isEmptyList(documentString) && !mHasForwadedText)
                    arrayList.addAll(transformUriToString(documentString))
            }
            return arrayList
        }
    }

    /**
     * Builds the chat settings for the contact, creates or refreshes the child ChatFragment by
     * connection state, attaches it under the tag, then delivers pending external data; any
     * exception shows the error view with the message.
     */
    private fun initAndAddChatFragment() {
        try {
            val chatRoom = mIContact?.chatRoomSettings
            // A chat room without a type or connection iuid is treated as still being enabled, so
            // the progress view is shown instead of the chat.
            if (chatRoom == null || chatRoom.type == null || AppUtils.isEmptyString(mIContact?.connectionStatus?.connectionIuid)) {
                AppLogger.log("initAndAddChatFragment: loadData: chatroom is null return")
                showEnablingChatLoadingView()
                return
            }

            // sourceIuid falls back to the connection iuid; it is later the key for counting
            // messages sent by self.
            if (AppUtils.isEmptyString(chatRoom.sourceIuid)) {
                chatRoom.sourceIuid = mIContact?.connectionStatus?.connectionIuid
            }

            // A new ChatRoomSettings is built from the contact's settings and tied to the contact;
            // the topic ids below are set on it.
            val chatRoomSettings = ChatRoomSettings(chatRoom).apply {
                this.iContact = mIContact
            }

            // The state-based choice is made only while no fragment is held.
            if (mChatFragment == null) {
                if (mIContact?.showConnect()!!) {
                    showEmptyViewWithConnectButton()
                    return
                } else {
                    if (mIContact?.isConnected()!!) {
                        val userIuid = chatRoomSettings.iContact?.user_iuid
                        // For example, user_iuid "u42" gives topic "u42_chat"; an empty user_iuid
                        // gives a null topic.
                        chatRoomSettings.topicId = if (!AppUtils.isEmptyString(userIuid)) userIuid + "_chat" else null
                        mChatFragment = ChatFragment.getInstance(chatRoomSettings, null, null,
                                preFilledChatDataCallback, null, null, false,
                                false, isNewChat, null)
                        mChatFragment?.mEmptyViewHolderText = mCard!!.description
                        mChatFragment?.cardName = mCard!!.label
                        mChatFragment?.limitedChat = false
                    } else if (mIContact?.isRequested()!! || mIContact?.isPendingRequest()!!) {

                        chatRoomSettings.topicId = mIContact?.user_iuid + "_chat"

                        // The count decides whether forwarded text may be pre-filled before the
                        // contact accepts.
                        val count = IChatMessageManager.getCountOfMessagesSentBySelf(chatRoomSettings.sourceIuid!!)

                        // Traced cases: text forwarded with count 5 shows the dialog and no
                        // pre-fill; count 4 pre-fills; attachment only shows the attachment
                        // dialog; text and attachment together, or a null count, reach the last
                        // branch with no dialog.
                        if (mHasForwadedText && count != null && count > 4 && !mHasForwadedAttachment) {
                            DialogUtils.showMessageDialog(mActivity, "Unable to forward", "You can forward once you are connected", null)
                            mChatFragment = ChatFragment.getInstance(chatRoomSettings, null, null,
                                    null, null, null, true,
                                    false, false, null)
                        } else if (mHasForwadedText && count != null && count <= 4 && !mHasForwadedAttachment) {
                            mChatFragment = ChatFragment.getInstance(chatRoomSettings, null, null,
                                    preFilledChatDataCallback, null, null, true,
                                    false, false, null)
                        } else if (!mHasForwadedText && mHasForwadedAttachment) {
                            DialogUtils.showMessageDialog(mActivity, "Unable to forward", "You can forward attachments once you are connected", null)
                            mChatFragment = ChatFragment.getInstance(chatRoomSettings, null, null,
                                    null, null, null, true,
                                    false, false, null)
                        } else {
                            mChatFragment = ChatFragment.getInstance(chatRoomSettings, null, null,
                                    null, null, null, true,
                                    false, false, null)
                        }

                        mChatFragment?.mEmptyViewHolderText = mCard!!.description
                        mChatFragment?.cardName = mCard!!.label
                        // Request and pending states get a limited chat; the connected branch
                        // above gets a full one.
                        mChatFragment?.limitedChat = true
                    } else {
                        showEmptyViewWithConnectButton()
                        return
                    }
                }
            }

            if (mChatFragment != null) {
                val chatFragment: Fragment? = childFragmentManager.findFragmentByTag(TAG_CHAT_CARD_FRAGMENT)
                // No tagged fragment yet: the container is cleared and the chat committed with
                // commitNow, so it is added before handleExternalData checks isAdded.
                if (chatFragment == null) {

                    mChatFragment?.let {
                        if(it.limitedChat){

                        }else{

                        }
                    }

                    removeAllViewsFromContainer()
                    childFragmentManager.beginTransaction().replace(R.id.lvChatCardFragmentViewContainer, mChatFragment!!, TAG_CHAT_CARD_FRAGMENT).commitNow()
                } else {
                    // A ChatFragment already sits under the tag but is not the held instance; it
                    // is reused, given the callback again, and its settings are recomputed.
                    if (chatFragment is ChatFragment && chatFragment != mChatFragment) {
                        chatFragment.preFilledChatDataCallbackCallback = preFilledChatDataCallback
                        val chatRoomData = ChatRoomSettings(mIContact?.chatRoomSettings!!).apply {
                            this.iContact = mIContact
                        }

                        // When the contact is neither requested, pending nor connected, the topic
                        // stays as copied and limitedChat is left unchanged.
                        if (!mIContact?.isRequested()!! && !mIContact?.isPendingRequest()!!) {
                            if (mIContact?.isConnected()!!) {
                                val userIuid = chatRoomData.iContact?.user_iuid
                                chatRoomData.topicId = if (!AppUtils.isEmptyString(userIuid)) userIuid + "_chat" else null
                                chatFragment.limitedChat = false
                            }
                        } else {
                            chatRoomData.topicId = mIContact?.user_iuid + "_chat"
                            chatFragment.limitedChat = true
                        }

                        chatFragment.updateChatRoomSetting(chatRoomData)
                        chatFragment.updateViewsForLimitedChat()
                    } else {
                        // The tagged fragment is the held one, so the same settings refresh is
                        // applied to mChatFragment.
                        val chatRoomData = ChatRoomSettings(mIContact?.chatRoomSettings!!)
                        chatRoomData.iContact = mIContact

                        if (!mIContact?.isRequested()!! && !mIContact?.isPendingRequest()!!) {
                            if (mIContact?.isConnected()!!) {
                                val userIuid = chatRoomData.iContact?.user_iuid
                                chatRoomData.topicId = if (!AppUtils.isEmptyString(userIuid)) userIuid + "_chat" else null
                                mChatFragment?.limitedChat = false
                            }
                        } else {
                            chatRoomData.topicId = mIContact?.user_iuid + "_chat"
                            mChatFragment?.limitedChat = true
                        }
                        mChatFragment?.updateChatRoomSetting(chatRoomData)
                        mChatFragment?.updateViewsForLimitedChat()
                    }
                }
            } else {
                showErrorViewWithReportButton("Unable to init Chat Card Fragment instance for some reason...")
            }

            // Runs after the fragment is attached, so shared data stored in onCreate can now be
            // sent through it.
            handleExternalData()
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorViewWithReportButton(e.message)
        }
    }

    /**
     * Clears plain views such as planks and removes any tagged chat fragment with an async commit,
     * so the container can take new content.
     */
    private fun removeAllViewsFromContainer() {
        try {
            mChildFragmentViewContainer?.removeAllViews()
            val existingChatFragment = childFragmentManager?.findFragmentByTag(TAG_CHAT_CARD_FRAGMENT)
            if (existingChatFragment != null) {
                childFragmentManager?.beginTransaction()?.remove(existingChatFragment)?.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * If both flags are set, the attachment dialog wins and the text dialog is not shown.
     */
    private fun showEmptyViewWithConnectButton() {
        val dialogNotShown = !mDialogIsAlreadyShown
        if (mHasForwadedAttachment && dialogNotShown) {
            DialogUtils.showMessageDialog(mActivity, "Unable to forward", "You can forward attachments once you are connected", null)
            mDialogIsAlreadyShown = true
        } else if (mHasForwadedText && dialogNotShown) {
            DialogUtils.showMessageDialog(mActivity, "Unable to forward", "You can forward once you are connected", null)
            mDialogIsAlreadyShown = true
        }

        try {
            val emptyViewModel = EmptyViewModel(
                BravaTix.instance.getString(R.string.enable_chat),
                R.drawable.il_chat,
                BravaTix.instance.getString(R.string.connect),
                View.OnClickListener { onConnectButtonClicked(this, it) },
                false)

            // The plank built by the factory renders the empty view model with the connect button.
            val contactCardPlank = PlankFactory.getInstance().createPlankWithListener(18, requireContext(), null).apply {
                this.fillData(emptyViewModel)
            }
            removeAllViewsFromContainer()
            mChildFragmentViewContainer?.addView(contactCardPlank.view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The connect button of the empty view: sends the connection request for this contact. */
    private fun sendConnectionRequest() {
                    val activity = mActivity
                    if (activity is AppCompatActivity) {
                        ContactConnectionManager(activity.supportFragmentManager, activity, mIContact, "chat_card")
                            .sendConnectionRequest(object : ConnectionCallback {
                                override fun onFailure(apiError: ApiError?) {
                                    AppUtils.showApiError(apiError)
                                }

                                override fun onSuccess(connectionResponse: ConnectionResponse?) {
                                    // Tells the hosting contact details screen that the connection
                                    // changed; the progress view stays until a broadcast or
                                    // contact change reloads the card.
                                    if (mActivity is NextGenContactDetailsView) {
                                        (mActivity as? NextGenContactDetailsView)?.connectionChanged = true
                                    }
                                    showEnablingChatLoadingView()
                                }
                            })
                    }
    }

    /**
     * Public progress view, shown while the chat room is not ready and after a connection request
     * succeeds.
     */
    fun showEnablingChatLoadingView() {
        try {
            val contactCardPlank = PlankFactory.getInstance()
                .createPlankWithListener(
                    27,
                    requireContext(),
                    null
                ).apply {
                    this.fillData(BravaTix.instance.getString(R.string.enabling_chat_in_progress))
                }
            removeAllViewsFromContainer()
            mChildFragmentViewContainer?.addView(contactCardPlank.view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The report button sends the message with errorToBeReported appended; with the default null
     * the text ends in "error: null".
     */
    private fun showErrorViewWithReportButton(errorToBeReported: String? = null) {
        try {
            val emptyViewModel = EmptyViewModel(
                    BravaTix.instance.getString(R.string.oops_something_went_wrong),
                    R.drawable.il_occur_error,
                    BravaTix.instance.getString(R.string.report_problem),
                View.OnClickListener {
                    val activity = mActivity
                    val message = "Something is wrong in chat card. error: " + errorToBeReported
                    AccountDataStore.getInstance(mActivity)
                    AppUtils2.reportProblem(activity, message, null, true, true, false, "chat_card")
                }
            )

            val contactCardPlank = PlankFactory.getInstance().createPlankWithListener(18, requireContext(), null).apply {
                this.fillData(emptyViewModel)
            }
            removeAllViewsFromContainer()
            mChildFragmentViewContainer?.addView(contactCardPlank.view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null list gives an empty list; a null element becomes the string "null" through toString
     * on a nullable receiver.
     */
    private fun transformUriToString(uriList: List<Uri?>?): MutableList<String> {
        return uriList?.map { uri ->
            uri.toString()
        }?.toMutableList() ?: ArrayList()
    }

    override fun getSettingsViewHolderIfAny(): PresenterCardView? {
        return null
    }

    override fun onCardDataChanged(newCard: Card) {
    }

    /**
     * Called from onCreate, where no chat fragment exists yet so the data is only stored, and
     * again at the end of initAndAddChatFragment.
     */
    override fun handleExternalData() {
        val rootBundle = this.arguments
        if (rootBundle == null) {
            return
        }
        if (!rootBundle.containsKey("card:external_data")) {
            return
        }

        try {
            shareExternaldata = rootBundle.getParcelable("card:external_data")
            if(shareExternaldata == null)
            {
                AppLogger.logTagged("ChatCardExternalData", "handleExternalData share external data obj is null")
                return
            }
            mChatFragment?.also { chatFragment ->
                if (chatFragment.isAdded) {
                    val isChatTextSent = chatFragment.sendPreFilledText(shareExternaldata?.text)
                    val isDocumentSent =
                        chatFragment.sendPreFilledDocument(transformUriToString(shareExternaldata!!.uris))

                    // The argument is removed only once something was sent, so a failed delivery
                    // is retried on the next load.
                    if (isChatTextSent || isDocumentSent)
                        arguments?.remove("card:external_data")
                }
            }
        } catch (e: Exception) {
            AppLogger.logError(e, "handleExternalData exception: ", "ChatCardExternalData")
        }
    }

    /**
     * Does nothing while the card is not shown to the user or no contact is set.
     */
    override fun loadData() {
        if (isShownToUser) {
            mIContact?.also {
                if (it.showConnect()) {
                    showEmptyViewWithConnectButton()
                } else {
                    initAndAddChatFragment()
                }
            }
        }
    }

    override fun markCardAsRead() {
        // do nothing...
    }

    /**
     * First load once the activity exists, if the card is already visible.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (isShownToUser) {
            loadData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCardContentView(R.layout.v_chatcardfragment)

        isNewChat = arguments?.getBoolean("key:new_chat") ?: false
        mHasForwadedText = arguments?.getBoolean("key:has_text") ?: false
        mHasForwadedAttachment = arguments?.getBoolean("key:has_attachment")
            ?: false

        //Check for the external data passed in the arguments
        handleExternalData()
    }

    /**
     * Unregisters the receiver that onStart registers.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(mActivity)
            .unregisterReceiver(mConnectionStatusChanged)
    }

    /**
     * Replaces the contact and reloads so the view follows its new connection state.
     */
    override fun onIContactChanged(iContact: IContact) {
        super.onIContactChanged(iContact)
        this.mIContact = iContact
        loadData()
    }

    override fun onStart() {
        super.onStart()
        LocalBroadcastManager.getInstance(mActivity)
            .registerReceiver(mConnectionStatusChanged, IntentFilter("broadcast_new_contact_connection"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppUtils2.disableLayoutTransitions(view)

        /* Find the child fragment view container.
        * This is the container where chat fragment will be replaced. */
        try {
            mChildFragmentViewContainer = view.findViewById(R.id.lvChatCardFragmentViewContainer)
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.logException(mIntouchAccountManager, e)
        }
    }

    companion object {
        @JvmStatic
        fun onConnectButtonClicked(fragment: ChatCardFragment, view: View?) {
            fragment.sendConnectionRequest()
        }

        const val CARD_VIEW_ID = "com.bravatix.solochat"
        const val CARD_VERSION = "1.0.0"
        const val CARD_LABEL = "Chat"

        /**
         * Builds the card metadata from the constants above: view id, version and label.
         */
        fun getCardForChatCard(): Card {
            val card = Card()
            card.view_id = CARD_VIEW_ID
            card.version = CARD_VERSION
            card.label = CARD_LABEL
            return card
        }
    }
}
