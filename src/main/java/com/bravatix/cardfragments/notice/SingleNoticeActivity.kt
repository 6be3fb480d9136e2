package com.bravatix.cardfragments.notice

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.network.ApiClientManager
import app.notice2.NoticeOptionsHandler
import app.notice2.SingleNoticeCallback
import com.bravatix.activities.BaseActivity
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.cardfragments.notice.models.NoticesDataModel
import com.bravatix.chat.chatfragment.ChatFragment
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.utils.AppLogger
import com.bravatix.utils.GsonProvider
import com.fenvarix.BaseViewHolder
import com.fenvarix.NoticeCardView
import com.fenvarix.PlankFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import net.BravaTix.R

/**
 * One notice with its comments. The notice comes as JSON in the intent ("key:notice_json" or a
 * whole "key:single_notice_api_response_json"), or only its iuid ("iuid", from a deep link), in
 * which case it is fetched. With its chat room settings the comments chat is shown (the chat shows
 * the notice on top); a notice without them is shown alone.
 */
class SingleNoticeActivity : BaseActivity() {

    class SingleNoticeViewModel : ViewModel() {
        /** The signed-in user's role on the notice's card, for the documents' permissions. */
        val viewerData = MutableLiveData<IViewer>()
    }

    companion object {
        @JvmStatic
        fun accessActivity(activity: SingleNoticeActivity): Activity = activity.mActivity
    }

    lateinit var mViewModel: SingleNoticeViewModel
    val compositeDisposable = CompositeDisposable()

    var noticeIuid: String? = null
    var notice: Notice? = null
    var noticesDataModel: NoticesDataModel? = null
    var noticeResponse: SingleNoticeApiResponse? = null
    var iContactMci: String? = null
    var viewer: IViewer? = null
    /** The notice card shown by showPublicNoticeView; touches on the screen reach it. */
    @JvmField
    var noticeCardViewHolder: NoticeCardView? = null
    var chatFragment: ChatFragment? = null
    var isNoticeRemoved = false

    var loadingView: View? = null
    private var emptyView: TextView? = null
    private var publicContainer: ViewGroup? = null
    private var focusOnPost = false
    private var openKeyboard = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_notice)
        mViewModel = ViewModelProvider(this).get(SingleNoticeViewModel::class.java)
        loadingView = findViewById(R.id.loading_view)
        emptyView = findViewById(R.id.empty_view)
        publicContainer = findViewById(R.id.single_notice_public_container)

        val extras = intent.extras ?: Bundle()
        iContactMci = extras.getString("icontact_mci")
        focusOnPost = extras.getBoolean("focus_on_post", false)
        openKeyboard = extras.getBoolean("should_open_keyboard", false)
        extras.getString("key:notices_data_model")?.let {
            noticesDataModel = GsonProvider.getGson().fromJson(it, NoticesDataModel::class.java)
        }

        val responseJson = extras.getString("key:single_notice_api_response_json")
        val noticeJson = extras.getString("key:notice_json")
        when {
            responseJson != null ->
                showNoticeFromResponse(GsonProvider.getGson().fromJson(responseJson, SingleNoticeApiResponse::class.java))
            noticeJson != null -> {
                val notice = GsonProvider.getGson().fromJson(noticeJson, Notice::class.java)
                this.notice = notice
                noticeIuid = notice.noticeId
                val settings = notice.chatRoomSettings
                if (settings != null) {
                    settings.sourceIuid = notice.noticeId
                    showChatFragment(settings, null, null)
                } else {
                    fetchNotice(SingleNoticeCallback(this, 0), SingleNoticeCallback(this, 1))
                }
            }
            else -> {
                noticeIuid = extras.getString("iuid")
                fetchNotice(SingleNoticeCallback(this, 2), SingleNoticeCallback(this, 3))
            }
        }
    }

    private fun fetchNotice(onSuccess: SingleNoticeCallback, onError: SingleNoticeCallback) {
        val iuid = noticeIuid
        if (iuid == null) {
            showEmptyView(getString(R.string.API_ERROR_TRY_AGAIN))
            return
        }
        loadingView?.visibility = View.VISIBLE
        compositeDisposable.add(
            ApiClientManager.getInstance().api.getSingleNotice(iuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    loadingView?.visibility = View.GONE
                    onSuccess.invoke(response)
                }, { throwable ->
                    loadingView?.visibility = View.GONE
                    onError.invoke(throwable)
                })
        )
    }

    fun showNoticeFromResponse(response: SingleNoticeApiResponse) {
        noticeResponse = response
        val notice = response.notice
        if (notice == null) {
            showEmptyView(getString(R.string.API_ERROR_TRY_AGAIN))
            return
        }
        this.notice = notice
        noticeIuid = notice.noticeId
        val settings = notice.chatRoomSettings
        if (settings != null) {
            settings.sourceIuid = notice.noticeId
            settings.iContact = notice.owner
            showChatFragment(settings, null, null)
        } else {
            showPublicNoticeView()
        }
    }

    fun showChatFragment(
        chatRoomSettings: ChatRoomSettings,
        preFilledDataCallback: ChatFragment.PreFilledChatDataCallback?,
        visibilityListener: ChatFragment.NoticeViewVisibilityListener?
    ) {
        emptyView?.visibility = View.GONE
        publicContainer?.visibility = View.GONE
        val fragment = ChatFragment.getInstance(
            chatRoomSettings,
            notice,
            noticesDataModel ?: NoticesDataModel(),
            preFilledDataCallback,
            visibilityListener,
            iContactMci ?: "",
            focusOnPost = focusOnPost,
            showKeyBoardOnStart = openKeyboard
        )
        chatFragment = fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.single_notice_chat_container, fragment)
            .commitAllowingStateLoss()
    }

    /** A notice the user may read but not comment on: the notice alone, without the chat. */
    fun showPublicNoticeView() {
        val notice = notice ?: noticeResponse?.notice ?: return
        val container = publicContainer ?: return
        emptyView?.visibility = View.GONE
        container.removeAllViews()
        val card = PlankFactory.getInstance()
            .createPlankInGroup(BaseViewHolder.IVIEW_ID_NOTICE_VIEW_PLANK, this, container, this) as NoticeCardView
        noticeCardViewHolder = card
        card.fillData(
            notice,
            noticesDataModel ?: NoticesDataModel(),
            Pair("shouldShowCommentOption", false),
            Pair("isSingleNoticeView", true),
            Pair("iContactMCI", iContactMci),
            NoticeOptionsHandler(this),
            viewer
        )
        container.addView(card.view)
        container.visibility = View.VISIBLE
    }

    fun showEmptyView(message: String?) {
        AppLogger.logInfo("SinglePostView: showing empty view: $message")
        loadingView?.visibility = View.GONE
        emptyView?.text = message
        emptyView?.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        super.onDestroy()
    }
}
