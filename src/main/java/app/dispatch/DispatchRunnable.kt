package app.dispatch

import app.account.AccountFetchTask
import app.background.BackgroundTasks
import listeners.DocumentListener
import app.debug.listeners.ClickHandler
import app.debug.listeners.RecentUiRunnable
import app.feed.FeedAdapter
import app.feed.query.RecentDaoImpl
import app.imaging.GlideRequestTarget
import app.init.StaticInitializer
import preferences.PreferenceStore
import app.queue.CachingTask
import app.startup.ContextInitializer
import app.ui.CallLogUiRunnable
import app.version.VersionUtils
import app.videocompression.ErrorLogger

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.provider.Settings
import android.view.View


import com.bravatix.adapters.DocumentViewHolder
import com.bravatix.adapters.DispatchingRunnable
import com.bravatix.adapters.DocumentFolderListAdapter
import com.bravatix.adapters.homescreenv2.adapters.HorizontalListAdapter
import com.bravatix.adapters.homescreenv2.adapters.SearchResultsAdapter
import com.bravatix.chat.chatfragment.ChatFragment
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.IChatMessagesResponse
import com.bravatix.debug.ClientStateIntentService
import com.bravatix.deeplink.DeepLinkDispatcher
import com.bravatix.fragments.homescreenv2.fragments.HomeScreenFragment
import com.bravatix.fragments.homescreenv2.fragments.CallLogClickListener
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.models.IRecent
import com.bravatix.utils.DialogCallback
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ContactUtils
import com.bravatix.utils.ErrorNotifier
import com.bravatix.utils.DownloadStateNotifier
import com.bravatix.utils.DocumentCacheManager
import com.bravatix.utils.SyncHelper
import com.bravatix.utils.AppLogger
import com.bravatix.utils.CacheManager
import com.eltavik.helperclasses.AccountDataStore

import java.io.File
import java.util.concurrent.Executor

import retrofit.mime.TypedString

/**
 * Runnable that performs one of several deferred actions, chosen by [kind].
 */
class DispatchRunnable(
    val target: Any?,
    val argument: Any?,
    val extra: Any?,
    val kind: Int
) : Runnable {
    /**
     * Each kind expects fixed types in target, argument and extra. A mismatch throws
     * ClassCastException when the runnable runs, not when it is built.
     */
    override fun run() {
        when (kind) {
            1 -> (target as ClientStateIntentService).apiClient
                .uploadClientState(
                    argument as TypedString,
                    extra as Map<String?, Any?>?
                )
            5 -> ContactUtils.openDocument(
                target as DeepLinkDispatcher,
                argument as Document,
                extra as File,
                null,
                null,
                null,
                null,
                null
            )
            9 ->  {
                val contact = target as IContact?
                val user_iuid = contact?.user_iuid
                val icontact_id = contact?.icontact_id
                val adapter = argument as FeedAdapter
                var l: IRecent? = null

                // The user iuid wins over the contact id. With neither, or with a null contact,
                // the lookup is skipped and the UI runnable still runs with a null recent.
                if (user_iuid != null) {
                    val recentDao = adapter.logger.value as RecentDaoImpl
                    l = recentDao.getByUserIuid(user_iuid)
                } else if (icontact_id != null) {
                    val recentDao = adapter.logger.value as RecentDaoImpl
                    l = recentDao.getByContactId(icontact_id)
                }
                val frequent = l?.toFrequents()
                // The DAO lookup runs on this thread; only the view update is handed to the
                // activity's UI thread.
                adapter.activity.runOnUiThread(
                    RecentUiRunnable(
                        extra as View?,
                        frequent,
                        adapter,
                        l,
                        contact,
                        2
                    )
                )
            }

            20 -> {
                val viewHolder = target as DocumentViewHolder
                // The cancel button is bound to a ClickHandler with kind 4 for this adapter,
                // document and holder.
                viewHolder.selectView.visibility = View.GONE
                val progressBar = viewHolder.progressBar
                progressBar.visibility = View.VISIBLE
                // The progress bar is shown from 0 each time this runs.
                progressBar.progress = 0
                val imageView = viewHolder.cancelButton
                imageView.visibility = View.VISIBLE
                imageView.setOnClickListener(
                    ClickHandler(
                        argument as DocumentFolderListAdapter,
                        extra as Document?,
                        viewHolder,
                        4
                    )
                )
            }
            21 -> {
                val adapter = target as SearchResultsAdapter
                val contact = argument as IContact?
                if (contact != null) {
                    // The async load runs only for a non-null contact. The activity starts either
                    // way, so extra must hold a non-null Intent.
                    SearchResultsAdapter.loadContactAsync(contact, contact.icontact_id, null)
                }
                adapter.activity.startActivity(extra as Intent)
            }
            22 -> HorizontalListAdapter.resolveContactPhones(
                target as HorizontalListAdapter,
                argument as IContact?,
                extra as View?
            )
            23 -> IChatMessageManager.deliverDocuments(
                target as IChatMessagesResponse,
                argument as DocumentListener,
                extra as String
            )
            24 -> {
                val contact = argument as IContact?
                val view = extra as View?
                val listener = target as CallLogClickListener
                var recent: IRecent? = null
                var userIuid: String? = null
                var icontactId: String? = null
                var hasUserIuid = false
                // A null contact throws here. The exception is logged and the case returns without
                // posting any UI update.
                try {
                    userIuid = contact!!.user_iuid
                    icontactId = contact.icontact_id
                    hasUserIuid = AppUtils.isValidString(userIuid)
                } catch (exception: Exception) {
                    ErrorLogger.log(exception, "Call log onLongClick exception(2): ")
                    return
                }
                val fragment = listener.fragment
                try {
                    // Ids are checked with AppUtils.isValidString, not just against null. A user
                    // iuid that fails the check falls through to the contact id.
                    if (hasUserIuid) {
                        recent = (HomeScreenFragment.getRecentDao(fragment) as RecentDaoImpl).getByUserIuid(userIuid)
                    } else if (AppUtils.isValidString(icontactId)) {
                        recent = (HomeScreenFragment.getRecentDao(fragment) as RecentDaoImpl).getByContactId(icontactId)
                    }
                    // The UI runnable is posted even when no recent was found. A DAO failure is
                    // logged and skips the post.
                    fragment.mActivity.runOnUiThread(CallLogUiRunnable(listener, view, recent, contact, 7))
                } catch (exception: Exception) {
                    ErrorLogger.log(exception, "Call log onLongClick exception(2): ")
                }
            }
            25 -> {
                val context = target as Context
                // With the permission, the overlay is prepared and handled before the callback's
                // onSuccess. Without it, the callback is not called now.
                if ((Settings.canDrawOverlays(context))) {
                    AppUtils.prepareOverlay()
                    AppUtils.handleOverlayPermission(context)
                    (argument as DialogCallback?)?.onSuccess()
                } else {
                    // Instead, a DispatchingRunnable carrying the same context and callback is
                    // posted on the given handler to run 5000 ms (5 s) later.
                    val runnable = DispatchingRunnable(7, context, argument as DialogCallback?)
                    (extra as Handler).postDelayed(runnable, 5000)
                }
            }
            // iuid!! throws for a document without an id before anything is stored in imageTasks.
            26 -> ((target as DocumentCacheManager).imageTasks)
                .put(
                    (argument as Document).iuid!!,
                    (extra as GlideRequestTarget).submit(Int.MIN_VALUE, Int.MIN_VALUE)
                )
            27 -> {
                val cacheManager = target as DocumentCacheManager
                val document = argument as Document
                val cacheTask = extra as CachingTask
                try {
                    // A notifier is posted to the main handler before caching starts, and another
                    // after success.
                    cacheManager.getMainHandler().post(DownloadStateNotifier(document, cacheManager))

                    // The task stays in mediaTasks only while cache() runs on this thread. It is
                    // removed on success and on failure.
                    cacheManager.mediaTasks.put(document.iuid!!, cacheTask)
                    cacheTask.cache()
                    // The state is set on the document before it is stored in documentsByIuid. The
                    // stored entry therefore already shows the outcome when the task leaves
                    // mediaTasks.
                    document.setDownloadSucceeded()
                    cacheManager.documentsByIuid.put(document.iuid!!, document)
                    cacheManager.mediaTasks.remove(document.iuid!!)
                    cacheManager.getMainHandler().post(DownloadStateNotifier(cacheManager, document))

                    AppLogger.debug("cacheExoPlayerDocument finished for document " + document.iuid + ", type: " + document.type)
                }
                catch (exception: java.lang.Exception) {
                    // On failure the map updates mirror the success path, with the failed state.
                    // An ErrorNotifier then reports the exception on the main handler.
                    document.setDownloadFailed()
                    cacheManager.documentsByIuid.put(document.iuid!!, document)
                    cacheManager.mediaTasks.remove(document.iuid!!)

                    cacheManager.getMainHandler().post(ErrorNotifier(exception, cacheManager, document, 1))

                }
            }
            28 -> {
                val store = target as PreferenceStore
                val context = argument as Context
                val accountStore = extra as AccountDataStore
                val startTime = System.currentTimeMillis()
                // isAppStarting stays true for the whole block. The finally clause resets it even
                // when a step throws.
                SyncHelper.isAppStarting = true
                try {
                    // A stored 0, which is also the default when the key was never written, turns
                    // the double-tap reply education on.
                    if (store.prefs.getInt("pref_chat_double_tap_reply_feature_edu_status", 0) == 0) {
                        ChatFragment.setShowDoubleTapReplyEducation(true)
                    }
                    ContextInitializer.initialize(context)
                    StaticInitializer.init()
                    val appStartTime: Long = System.currentTimeMillis()
                    CacheManager.getInstance()
                    CacheManager.put(appStartTime, "app_start_time_cache_key")
                    val applicationContext = context.applicationContext
                    // An account fetch starts only when no account info is stored yet.
                    if (accountStore.getAccountInfo() == null) {
                        AccountFetchTask(accountStore, applicationContext, null).execute(false)
                    }
                    SyncHelper.initialize(context, accountStore)
                    if (accountStore.hasAccount()) {
                        SyncHelper.syncAccount(accountStore)
                    }
                    SyncHelper.onAppStart(context)
                    // last_app_version is written only while it is still 0, so this step never
                    // overwrites a stored version. putInt takes the value first and the key
                    // second.
                    if (store.prefs.getInt("com.bravatix.preferences.last_app_version", 0) == 0) {
                        store.putInt(VersionUtils.getVersionCode(context), "com.bravatix.preferences.last_app_version")
                    }
                    // An exception in any earlier step skips every step after it, including this
                    // one, and is only logged.
                    BackgroundTasks.start()
                } catch (exception: Exception) {
                    AppLogger.error("onAppStartAsync: Executor crashed: $exception")
                } finally {
                    // Elapsed time is wall-clock milliseconds. For example, a start at 1000 and an
                    // end at 1350 logs 350 ms.
                    AppLogger.debug("onAppStartAsync: Executor took " + (System.currentTimeMillis() - startTime) + " ms to finish")
                    SyncHelper.isAppStarting = false
                }
            }
        }
    }

}
