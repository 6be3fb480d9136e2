package app.cyvero

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Parcelable
import app.attachments.WebBridgeTask
import app.callbacks5.PositionCallback
import app.chat.observers.ChatActionObserver
import app.lastmod.LastTimeDbHelper
import app.login.NoticeCardImplementation
import app.network.ApiClientManager
import app.notice2.NoticeBoardCallback
import app.notice2.NoticeDbStore
import app.providers.ValueProvider
import schedulers.RxSchedulers
import mainthread.MainThreadScheduler
import app.state.VerificationStateValue
import app.text.search.StringUtils2
import ui.DialogUtils
import app.util.fn.ValuePredicate
import com.google.gson.InstanceCreator
import com.google.gson.internal.ObjectConstructor
import com.bravatix.R
import com.bravatix.cardfragments.notice.models.NoticeBoardsResponse
import com.bravatix.models.Card
import com.bravatix.models.DocsForwardApiModel
import com.bravatix.models.IContactsCache
import com.bravatix.models.LastTimeModDb
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.sharefromexternal.view.HandleSharingActivity
import com.bravatix.sharefromexternal.view.ShareCardListViewActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import io.reactivex.o_2
import java.lang.reflect.Type
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody

/**
 * `parent` must match the callback in use: NoticeCardImplementation for the notice callbacks, a
 * Class for test(), an InstanceCreator for construct(). A mismatched or null parent makes those
 * casts throw. `ordinal` picks the onPositionSelected branch.
 */
class TaggedDispatcher(

    var parent: Any?,
    val ordinal: Int,

) : PositionCallback, ValueProvider, NoticeBoardCallback, ObjectConstructor<Any?>, ValuePredicate {
    /**
     * With a null parent, provide() returns null and every casting method throws.
     */
    constructor() : this(
        parent = null,
        ordinal = 5
    )

    /**
     * Only the creator is kept, so construct() can delegate to it.
     */
    constructor(type: InstanceCreator<*>, value: Type) : this(
        parent = type,
        ordinal = 6
    )


    override fun provide(): Any? {
        return parent
    }

    /**
     * Clears the loading flag, then posts the error handling to the card's handler so it runs on
     * that handler's thread.
     */
    override fun onError2(throwable: Throwable) {
        (parent as NoticeCardImplementation).apply {
            isLoading = false
            (handler as Handler).post(WebBridgeTask(10, this, throwable))
        }
    }

    override fun onFinished() {
        (parent as NoticeCardImplementation).isLoading = true
    }

    /**
     * Ordinal 1 expects a HandleSharingActivity parent; any other ordinal expects a
     * ShareCardListViewActivity.
     */
    override fun onPositionSelected(position: Int) {
        when (ordinal) {
            1 -> {
                (parent as HandleSharingActivity).apply {
                    // The flag stops a second tap from launching another screen, and the size
                    // check ignores out-of-range positions.
                    if (!navigatedToContainer && cards.size > position) {
                        if (forwardDocument) {
                            forwardDocuments(cards[position], documentIuid, parentIuid)
                        } else {
                            var iuId = cards[position].iuId
                            AppLogger.info("ExtShareLogs onItemClickAtPosition called for card iuid: $iuId")
                            val activity: Activity = mActivity
                            // A card with no iuid is passed on by its view id instead.
                            if (AppUtils.isEmpty(iuId)) {
                                val viewId = cards[position].view_id
                                // With no selected contact nothing happens, and the flag stays
                                // false so a later tap can still navigate.
                                selectedContact?.let { iContact ->
                                    if (iContact.isConnected && iContact.isGroup && intent.hasExtra(
                                            "key_new_chat"
                                        )
                                    ) {
                                        val intent = Intent(
                                            activity,
                                            NextGenContactDetailsView::class.java
                                        )
                                        // The contact goes through IContactsCache under a fresh
                                        // key rather than in the intent; the target reads it back
                                        // by "iContact:keyIContactsCache".
                                        val cacheKey = AppUtils.generateUniqueId()
                                        IContactsCache.getInstance()
                                            .put(cacheKey, iContact)
                                        shareData?.let {
                                            intent.putExtra(
                                                "card:external_data", it as Parcelable
                                            )
                                        }
                                        intent.putExtra("key:new_chat", true)
                                        intent.putExtra(
                                            "iContact:keyIContactsCache", cacheKey
                                        )
                                        intent.putExtra("is_collapsed_toolbar", true)
                                        intent.putExtra("cardViewId", viewId)
                                        activity.startActivity(intent)
                                        // Finishing removes the share screen from the back stack.
                                        activity.finish()
                                    } else {
                                        val intent = Intent(
                                            activity,
                                            NextGenContactDetailsView::class.java
                                        )
                                        val cacheKey = AppUtils.generateUniqueId()
                                        IContactsCache.getInstance()
                                            .put(cacheKey, iContact)
                                        shareData?.let {
                                            intent.putExtra(
                                                "card:external_data", it as Parcelable
                                            )
                                        }
                                        intent.putExtra(
                                            "iContact:keyIContactsCache", cacheKey
                                        )
                                        intent.putExtra("is_collapsed_toolbar", true)
                                        intent.putExtra("cardViewId", viewId)
                                        activity.startActivity(intent)
                                        activity.finish()
                                    }
                                    // Set only after launching, so later taps on this screen are
                                    // ignored.
                                    navigatedToContainer = true
                                }
                            } else {
                                selectedContact?.let { iContact ->
                                    if (iContact.isConnected && iContact.isGroup && intent.hasExtra(
                                            "key_new_chat"
                                        )
                                    ) {
                                        val intent = Intent(
                                            activity,
                                            NextGenContactDetailsView::class.java
                                        )
                                        val cacheKey = AppUtils.generateUniqueId()
                                        IContactsCache.getInstance()
                                            .put(cacheKey, iContact)
                                        shareData?.let {
                                            intent.putExtra(
                                                "card:external_data", it as Parcelable
                                            )
                                        }
                                        intent.putExtra(
                                            "iContact:keyIContactsCache", cacheKey
                                        )
                                        intent.putExtra("is_collapsed_toolbar", true)
                                        // Cards that have an iuid are identified by "card:iuid"
                                        // instead of "cardViewId".
                                        intent.putExtra("card:iuid", iuId)
                                        intent.putExtra("key:new_chat", true)
                                        activity.startActivity(intent)
                                        activity.finish()
                                    } else {
                                        val intent = Intent(
                                            activity,
                                            NextGenContactDetailsView::class.java
                                        )
                                        val cacheKey = AppUtils.generateUniqueId()
                                        IContactsCache.getInstance()
                                            .put(cacheKey, iContact)
                                        shareData?.let {
                                            intent.putExtra(
                                                "card:external_data", it as Parcelable
                                            )
                                        }
                                        intent.putExtra(
                                            "iContact:keyIContactsCache", cacheKey
                                        )
                                        intent.putExtra("is_collapsed_toolbar", true)
                                        intent.putExtra("card:iuid", iuId)
                                        activity.startActivity(intent)
                                        activity.finish()
                                    }
                                    navigatedToContainer = true
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                (parent as ShareCardListViewActivity).apply {
                    // Out-of-range positions do nothing, and no progress dialog is shown.
                    if (cards.size > position) {
                        val activity = mActivity
                        val string = getString(R.string.progress_copying)
                        DialogUtils.showProgress(activity, null, string, false)

                        // Only the exact string "forward_documents" forwards documents; every
                        // other request type copies or moves a notice.
                        if ("forward_documents" == requestType) {
                            val card = cards[position]
                            val card_id = card?.iuId
                            var user_id: String? = null
                            val document_iuid = documentIuid
                            val parent_iuid = parentIuid
                            val forwardModel = DocsForwardApiModel(
                                document_iuid, parent_iuid
                            )
                            // A shared mutable holder, so the observer reads the value set by the
                            // branches below.
                            val isNotice = Ref.BooleanRef()
                            // The target id depends on the card type. Notices cards use the
                            // contact's user iuid, solo chat cards use the connection iuid, and
                            // other cards use their own iuid.
                            if (StringUtils2.areEqual(
                                    card?.view_id,
                                    "com.bravatix.notices_display",
                                    false
                                )
                            ) {
                                user_id = contact?.user_iuid
                                isNotice.element = true
                            } else if (StringUtils2.areEqual(
                                    card?.view_id,
                                    "com.bravatix.solochat",
                                    false
                                )
                            ) {
                                user_id = contact?.connectionStatus?.connectionIuid
                                isNotice.element = false
                            } else {
                                user_id = card_id
                                isNotice.element = false
                            }
                            // The request runs on the background scheduler, and its result is
                            // delivered on the main thread.
                            ApiClientManager.getDefaultInstance().cachedClient.copyDocuments(
                                user_id, forwardModel
                            ).subscribeOn(RxSchedulers.background)
                                .observeOn(MainThreadScheduler.get())
                                .subscribe(ChatActionObserver(1, card, this, isNotice))
                        } else {
                            val card_id = cards[position].iuId
                            val notice_iuid = noticeIuid
                            val copyCall: o_2<ResponseBody>
                            // "move_notice" moves the notice; any other request type copies it.
                            if (StringUtils2.areEqual("move_notice", requestType, true)) {
                                val wsClient =
                                    ApiClientManager.getDefaultInstance().cachedClient
                                copyCall =
                                    wsClient.moveNoticeToNoticeCard(card_id, notice_iuid)
                            } else {
                                val wsClient =
                                    ApiClientManager.getDefaultInstance().cachedClient
                                copyCall =
                                    wsClient.copyNoticeToNoticeCard(card_id, notice_iuid)
                            }
                            copyCall.subscribeOn(RxSchedulers.background)
                                .observeOn(MainThreadScheduler.get())
                                .subscribe(
                                    ChatActionObserver(
                                        2, notice_iuid, this, card_id
                                    )
                                )
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the last page and persists lastTimeMod per card iuid before handing the notices to
     * the UI.
     */
    override fun onNoticesLoaded(noticeBoardsResponse: NoticeBoardsResponse) {
        (parent as NoticeCardImplementation).apply {
            isLoading = false
            quizItemPosition = noticeBoardsResponse.last_page
            // Throws if the card is not a Card.
            val iuId: String = (card as Card).iuId
            val lastTimeMod = noticeBoardsResponse.lastTimeMod
            // A null lastTimeMod leaves the stored row untouched.
            if (lastTimeMod != null) {
                val db = LastTimeDbHelper.findByIuid(iuId)
                // Updates the existing row, or else inserts a new one tagged "noticeboard".
                if (db != null) {
                    db.setTime_last_mod(lastTimeMod)
                    LastTimeDbHelper.dao.update(db)
                } else {
                    val newDb = LastTimeModDb(iuId, "noticeboard", lastTimeMod)
                    LastTimeDbHelper.dao.insert(newDb)
                }
            }
            // The notices are read after the timestamp is saved, and the UI update is posted to
            // the handler.
            val list = (delegate as NoticeDbStore).getNotices()
            val runnable = VerificationStateValue(
                this, list, noticeBoardsResponse, 6
            )

            (handler as Handler).post(runnable)

        }
    }



    /**
     * True only when value is an instance of the parent Class; a null value gives false.
     */
    override fun test(value: Any?): Boolean {
        return (parent as Class<*>).isInstance(value)
    }

    override fun construct(): Any? {
        return (parent as InstanceCreator<*>).a()
    }
}
