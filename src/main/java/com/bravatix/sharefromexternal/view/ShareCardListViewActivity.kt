package com.bravatix.sharefromexternal.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.callbacks5.PositionCallback
import app.cards2.MultiCallbackAdapter
import app.chat.observers.ChatActionObserver
import app.cyvero.DocumentsCardFragment
import app.result.ContactLookupCallback2
import app.result.SendStartCoroutine
import app.result.ShareCardListEventHandler
import app.result.ShareCardListFragment
import app.result.ShareCardListViewModelFactory
import app.result.ShareViewModel
import app.support2.ObfuscationHelpers
import app.videocompression.ErrorLogger
import app.network.ApiClientManager
import com.bravatix.R
import com.bravatix.activities.BaseActivity
import com.bravatix.chat.ChatCardFragment
import com.bravatix.chat.chatfragment.ChatFragmentAction
import com.bravatix.fragments.ContactsPickerFragment
import com.bravatix.fragments.ContactsPickerListener
import com.bravatix.models.Card
import com.bravatix.models.ContactFinderResultModel
import com.bravatix.models.ContactsPickerOptions
import com.bravatix.models.DocsForwardApiModel
import com.bravatix.models.DocsResult
import com.bravatix.models.IContact
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.time.Year
import java.util.Calendar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Response
import ui.DialogUtils

/**
 * The in-app share screen: a notice is forwarded or moved, or documents forwarded, to a card of a
 * contact. The contact is picked first (unless the intent names it), then its writable cards are
 * listed (app.result.ShareCardListFragment over ShareViewModel) and a tap sends the item there.
 */
class ShareCardListViewActivity : BaseActivity() {
    /** The contact the item goes to. */
    var contact: IContact? = null
    /** "forward_notice", "move_notice" or "forward_documents". */
    var requestType: String? = null
    /** The card the notice is in now (a move offers every other notices card). */
    var cardIuid: String? = null
    var cards: ArrayList<Card> = ArrayList()
    lateinit var mViewModel: ShareViewModel
    val disposables = CompositeDisposable()
    val lazyContainer: Lazy<View> = lazy { findViewById<View>(R.id.fl_container) }
    private val titleView: Lazy<TextView> = lazy { findViewById<TextView>(R.id.title) }
    private var noticeIuid: String? = null

    companion object {
        const val REQUEST_CODE = 4101
        const val INITIAL_VALUE = 0
        private const val PICKER_TAG = "ShareCardListViewActivity:picker_fragment"
        private const val CARDS_TAG = "ShareCardListViewActivity:cards_fragment"

        /**
         * Opens this screen for a result (REQUEST_CODE) from the fragment, else from the activity.
         * Mode 2 lists the cards of the contact with [mci] at once; any other mode lets the user
         * pick the contact first. [cancelLabel], when given, replaces the close icon's description.
         */
        @JvmStatic
        fun openShareCardListViewActivity(fragment: Fragment?, context: Context?, noticeIuid: String, requestType: String,
                                          title: String?, mode: Int, cancelLabel: String?, cardIuid: String?, mci: String?) {
            val activity = (context ?: fragment?.activity) as Activity? ?: return
            val intent = Intent(activity, ShareCardListViewActivity::class.java)
            intent.putExtra("notice_iuid", noticeIuid)
            intent.putExtra("request_type", requestType)
            intent.putExtra("title", title)
            intent.putExtra("mode", mode)
            intent.putExtra("cancel_label", cancelLabel)
            intent.putExtra("card_iuid", cardIuid)
            intent.putExtra("mci", mci)
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_CODE)
            } else {
                activity.startActivityForResult(intent, REQUEST_CODE)
            }
        }

        /** True when [other] is the chosen contact (one matching id is enough). */
        @JvmStatic
        fun isSameContact(activity: ShareCardListViewActivity, other: IContact?): Boolean {
            val selected = activity.contact
            if (selected == null || other == null) {
                return false
            }
            return (AppUtils.isNotEmptyText(selected.getUser_iuid()) && selected.getUser_iuid() == other.getUser_iuid()) ||
                (AppUtils.isNotEmptyText(selected.mci) && selected.mci == other.mci) ||
                (selected.icontact_id != null && selected.icontact_id == other.icontact_id)
        }

        /** The writable notices cards, where a notice can be forwarded. */
        @JvmStatic
        fun getWritableNoticeCards(activity: ShareCardListViewActivity, cards: ArrayList<Card>?): ArrayList<Card> {
            val result = ArrayList<Card>()
            cards?.filterTo(result) { it.canWrite() && "com.bravatix.notices_display".equals(it.view_id, true) }
            return result
        }

        /** The writable notices cards except the one with [cardIuid], where a notice can be moved. */
        @JvmStatic
        fun getWritableNoticeCardsExcept(activity: ShareCardListViewActivity, cards: ArrayList<Card>?, cardIuid: String?): ArrayList<Card> {
            val result = getWritableNoticeCards(activity, cards)
            result.removeAll { it.iuId == cardIuid }
            return result
        }

        @JvmStatic
        fun processIContactsFromFinder(icontactId: String?, finderResult: ContactFinderResultModel): IContact? =
            HandleSharingActivity.pickIntouchContact(icontactId, finderResult)

        @JvmStatic
        fun openSmsForNumber(activity: ShareCardListViewActivity, phoneNumber: String) = activity.openSmsForNumber(phoneNumber)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProvider(this, ShareCardListViewModelFactory()).get(ShareViewModel::class.java)
        setContentView(R.layout.external_share_activity)
        noticeIuid = intent.getStringExtra("notice_iuid")
        requestType = intent.getStringExtra("request_type")
        cardIuid = intent.getStringExtra("card_iuid")
        getTitleView().text = intent.getStringExtra("title")
        findViewById<View>(R.id.iv_options).visibility = View.GONE
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressed() }
        val close = findViewById<View>(R.id.iv_secondary)
        close.contentDescription = intent.getStringExtra("cancel_label")
        close.setOnClickListener { finish() }
        val handler = ShareCardListEventHandler(this, 0)
        mViewModel.eventLiveData.observe(this) { event -> handler.invoke(event) }
        if (savedInstanceState != null) {
            return
        }
        val mci = intent.getStringExtra("mci")
        if (intent.getIntExtra("mode", 0) == 2 && !AppUtils.isEmpty(mci)) {
            contact = IContact().apply { this.mci = mci }
            showCards()
            loadContactDetails()
        } else {
            val picker = ContactsPickerFragment()
            picker.options = ContactsPickerOptions.Builder()
                .showNonIntouchUsers(true)
                .showSpacesResults(true)
                .setFeedAsRecent(false)
                .setRecentVisible(true)
                .setShowMySpacePlank(true)
                .showLocalContacts(true)
                .showIntouchUserContacts(true)
                .showNetworkSearchContacts(false)
                .setMaxContactsToBeSelected(1)
                .setToolbarTitle(intent.getStringExtra("title") ?: "")
                .build()
            picker.pickerListener = ContactsPickerListener { ChatFragmentAction(this, 14).onContactSelected() }
            supportFragmentManager.beginTransaction().add(R.id.fl_container, picker, PICKER_TAG).commit()
        }
    }

    /** Back from the cards to the picker forgets the contact, so another can be picked. */
    override fun onBackPressed() {
        val picker = supportFragmentManager.findFragmentByTag(PICKER_TAG) as ContactsPickerFragment?
        if (picker != null && supportFragmentManager.findFragmentByTag(CARDS_TAG) != null) {
            contact = null
            cards.clear()
            getTitleView().text = intent.getStringExtra("title")
            resetPickerInputs(true)
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    fun getTitleView(): TextView = titleView.value

    /** Clears the picker's chips and selection; [clear] also empties its search box. */
    fun resetPickerInputs(clear: Boolean) {
        try {
            (supportFragmentManager.findFragmentByTag(PICKER_TAG) as ContactsPickerFragment?)?.resetInputs(clear)
        } catch (e: Exception) {
            ErrorLogger.log(e, "resetPickerInputs exception: ")
        }
    }

    /** After a contact is picked: the cards list comes up and the contact is resolved. */
    fun showPicker() {
        getTitleView().text = contact?.nameForDisplay
        showCards()
        mViewModel.viewModelScope.launch { SendStartCoroutine(mViewModel).run() }
    }

    private fun showCards() {
        if (supportFragmentManager.findFragmentByTag(CARDS_TAG) != null) {
            return
        }
        val fragment = ShareCardListFragment()
        fragment.cardSource = PositionCallback { position -> onCardSelected(position) }
        val transaction = supportFragmentManager.beginTransaction()
        if (supportFragmentManager.findFragmentByTag(PICKER_TAG) != null) {
            transaction.addToBackStack(null)
        }
        transaction.add(R.id.fl_container, fragment, CARDS_TAG).commit()
    }

    /** Fetches the contact with its cards (cache, then server); MultiCallbackAdapter lists them. */
    fun loadContactDetails() {
        val selected = contact ?: return
        mViewModel.clearState()
        val key = when {
            AppUtils.isNotEmptyText(selected.getUser_iuid()) -> selected.getUser_iuid()
            AppUtils.isNotEmptyText(selected.mci) -> selected.mci
            else -> selected.icontact_id
        } ?: return
        val callback = MultiCallbackAdapter(this, 9)
        ObfuscationHelpers.getUserContactDataCache().getUserContact(key, callback, callback, false)
    }

    /** An app user's cards load at once; any other contact is first looked up by its numbers. */
    fun startNewChat() {
        val selected = contact
        if (selected != null && selected.isBravaTixUser()) {
            loadContactDetails()
            return
        }
        val numbers = ArrayList<String>()
        selected?.phoneNumbers?.forEach { phone -> phone.presentableDialNumber?.let { if (it.isNotEmpty()) numbers.add(it) } }
        if (numbers.isEmpty()) {
            AppUtils.showToast(getString(R.string.contact_selection_failed))
            onBackPressed()
            return
        }
        val onResult = ContactLookupCallback2(this, numbers, 0)
        val onError = ContactLookupCallback2(this, numbers, 1)
        disposables.add(ApiClientManager.getInstance().api.findUserByPhoneNumber(numbers.joinToString(", "))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ onResult(it) }, { onError(it) }))
    }

    /** The cards a document can be forwarded to: the chat, then the writable chat, notices and documents cards. */
    fun buildShareCards(cards: ArrayList<Card>?): ArrayList<Card> {
        val result = ArrayList<Card>()
        val selected = contact ?: return result
        if (selected.isConnected && selected.isBravaTixUser() && selected.isPerson()) {
            result.add(ChatCardFragment.getCardForChatCard())
        }
        if (cards.isNullOrEmpty()) {
            if (result.isNotEmpty()) {
                result.add(DocumentsCardFragment.createDocumentsCard(selected))
            }
            return result
        }
        cards.filterTo(result) {
            it.canWrite() && ("com.bravatix.chatroom".equals(it.view_id, true) ||
                "com.bravatix.notices_display".equals(it.view_id, true) || "com.bravatix.documents".equals(it.view_id, true))
        }
        return result
    }

    /** Sends the item to the tapped card; ChatActionObserver opens the result and finishes. */
    private fun onCardSelected(position: Int) {
        val card = cards.getOrNull(position) ?: return
        val api = ApiClientManager.getInstance().api
        DialogUtils.showProgress(this)
        when (requestType) {
            "move_notice" -> send(api.moveNoticeToNoticeCard(card.iuId, noticeIuid), ChatActionObserver(2, noticeIuid, this, card.iuId))
            "forward_notice" -> send(api.copyNoticeToNoticeCard(card.iuId, noticeIuid), ChatActionObserver(3, noticeIuid, this, card.iuId))
            else -> {
                // Documents go to the notices card as a notice of the contact, else to the chat or the card.
                val noticeCard = "com.bravatix.notices_display".equals(card.view_id, true)
                val target = when {
                    noticeCard -> contact?.getUser_iuid()
                    "com.bravatix.solochat".equals(card.view_id, true) -> contact?.connectionStatus?.connectionIuid
                    else -> card.iuId
                }
                val request = DocsForwardApiModel(intent.getStringExtra("document_iuid") ?: "", intent.getStringExtra("parent_iuid") ?: "")
                val soloFlag = Ref.BooleanRef()
                soloFlag.element = noticeCard
                disposables.add(api.copyDocuments(target, request)
                    .map { response -> GsonProvider.gson.fromJson(bodyOf(response).string(), DocsResult::class.java) as Any }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { AppUtils.hideProgressDialog() }
                    .subscribeWith(ChatActionObserver(1, card, this, soloFlag)))
            }
        }
    }

    private fun send(call: Observable<Response<ResponseBody>>, observer: ChatActionObserver) {
        disposables.add(call.map { response -> bodyOf(response) as Any }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { AppUtils.hideProgressDialog() }
            .subscribeWith(observer))
    }

    private fun bodyOf(response: Response<ResponseBody>): ResponseBody =
        response.body() ?: throw IOException("empty response, code " + response.code())

    /** The contact is not on the app: the SMS app opens with the invitation for this number. */
    fun openSmsForNumber(phoneNumber: String) {
        try {
            val currentYear = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Year.now().toString() else Calendar.getInstance().get(Calendar.YEAR).toString()
            AppUtils.openSmsComposer(this, phoneNumber, getString(R.string.share_app_link, currentYear, "https://messenger.example/download"))
            finish()
            overridePendingTransition(0, 0)
        } catch (e: Exception) {
            ErrorLogger.log(e, "openSmsTabForNumber exception: ")
        }
    }
}
