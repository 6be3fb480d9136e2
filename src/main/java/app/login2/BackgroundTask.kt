/*
 * Runs several unrelated jobs through one AsyncTask, chosen by an integer type given at
 * construction. The jobs cover ungrouped-contact visibility for a new account, start-up caching
 * and work scheduling, home-screen cursors, contact photos, search results, a contact's merged
 * feed, and saving an edited contact. doInBackground works on a worker thread and casts taskTarget
 * to the type each job expects, so a mismatched target throws ClassCastException. onPostExecute
 * then updates that same target on the main thread for types 2, 5, 6 and 7. Callers pass the job's
 * input, an Account or a Uri, through execute.
 */
package app.login2

import android.accounts.Account
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import androidx.fragment.app.FragmentTransaction
import androidx.room.RoomSQLiteQuery
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.auth.LoginManager
import app.cards2.ActivityCursorMerger
import app.cards2.ActivityFeedCard
import app.cards2.ContactInfoCardFragment
import app.contacts.sync.ContactSyncHelper
import ui.DialogUtils
import app.group.edit.ContactFragmentBase
import com.bravatix.fragments.SearchResultsFragment
import com.bravatix.fragments.homescreenv2.fragments.HomeScreenFragment
import com.bravatix.models.ActivityLogsDb
import com.bravatix.models.Organization
import com.bravatix.models.UserSettings
import com.bravatix.searchandexplore.SearchAndExploreActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.CacheManager
import com.bravatix.workers.OfflineChannelWorker
import com.eltavik.helperclasses.ContactProviderHelper
import com.eltavik.helperclasses.AccountDataStore
import net.BravaTix.BravaTix
import net.BravaTix.R
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Runs one of several background jobs; [taskType] selects the job and [taskTarget] is the object it works on.
 */
class BackgroundTask(@JvmField val taskTarget: Any?, @JvmField val taskType: Int) :
    AsyncTask<Any?, Void?, Any?>() {
    /**
     * Each branch's value becomes onPostExecute's result; only type 0, type 5 and the else branch
     * return something other than null.
     */
    override fun doInBackground(vararg params: Any?): Any? {
        return when (taskType) {
            0 -> ContactProviderHelper.setUngroupedVisible(
                AccountLoginFragment.activityOf(taskTarget as AccountLoginFragment),
                params[0] as Account
            )
            // Type 1 expects the application object as its target. Each part sits in its own try,
            // so a failure in screen metrics does not stop work scheduling or user-info loading.
            1 -> {
                val context = taskTarget as BravaTix
                try {
                    val displayMetrics: DisplayMetrics? = context.resources.displayMetrics
                    if (displayMetrics != null) {
                        val heightPixels = displayMetrics.heightPixels
                        val widthPixels = displayMetrics.widthPixels
                        val cacheManager = CacheManager.getInstance()
                        // Screen height and width in pixels are cached under fixed keys through
                        // static CacheManager calls.
                        CacheManager.put(heightPixels, "display_height")
                        CacheManager.put(widthPixels, "display_width")
                    } else {
                        AppLogger.log("display metrices is null somehow!")
                    }
                } catch (e: Exception) {
                    AppLogger.log("Exception while getting display height and width pixels")
                    e.printStackTrace()
                }
                try {
                    val workManager = WorkManager.getInstance(BravaTix.getAppContext())
                    val constraints = Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED).build()
                    val request = PeriodicWorkRequest.Builder(
                        OfflineChannelWorker::class.java, 60L,
                        TimeUnit.MINUTES
                    ).setConstraints(constraints)
                        .addTag("com.bravatix.app_worker_common_tag").build()
                    // KEEP leaves an already-enqueued work of the same unique name in place, so
                    // running this again does not restart the 60-minute period; each run needs a
                    // connected network.
                    workManager.enqueueUniquePeriodicWork(
                        "offline_channel_update_work",
                        ExistingPeriodicWorkPolicy.KEEP, request
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // User info is loaded only for a logged-in user whose iuid is still empty.
                if (AccountDataStore.isLoggedIn()) {
                    if (AppUtils.isEmpty(UserSettings.getInstance().userIuid)) {
                        UserSettings.getInstance().loadUserInfo()
                    }
                }
                null
            }
            // The cursors are loaded here, off the main thread. The task result stays null.
            2 -> {
                (taskTarget as HomeScreenFragment).getDataCusrsors()
                null
            }
            // Type 3 reads the image from the Uri in params[0] and saves it to the contact's
            // primary raw contact. requireActivity and requireContext throw if the fragment is
            // detached.
            3 -> {
                val uri = params[0] as Uri
                val uploader = taskTarget as ContactFragmentBase
                val contact = uploader.contact
                AppUtils2.saveContactPhoto(
                    uploader.requireActivity(),
                    contact,
                    contact.primaryIRawContact,
                    AppUtils2.readPhoto(uploader.requireContext(), uri)
                )
                null
            }
            // Type 5 prepares the results fragment and returns the transaction uncommitted;
            // onPostExecute commits it on the main thread.
            5 -> {
                val activity = taskTarget as SearchAndExploreActivity
                val transaction = activity.supportFragmentManager.beginTransaction()
                val fragment = SearchResultsFragment()
                activity.resultsFragment = fragment
                fragment.searchHost = activity
                fragment.selectedContact = activity.contact
                fragment.forceSearch = true
                // The intent extra replaces the true set above. If reading it throws, forceSearch
                // stays true and isLocalSearchEnabled is not set.
                try {
                    fragment.forceSearch = activity.intent.getBooleanExtra("feed_search", false)
                    activity.resultsFragment.isLocalSearchEnabled = activity.contactSearch
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Non-user results are excluded only when the extra is present and false; a
                // missing extra leaves includeNonUsers at the fragment's default.
                if (activity.intent != null && activity.intent.hasExtra("non_intouch_users")
                    && !activity.intent.getBooleanExtra("non_intouch_users", false)
                ) {
                    activity.resultsFragment.includeNonUsers = false
                }
                transaction.replace(R.id.fragment_container, activity.resultsFragment)
                transaction
            }
            6 -> {
                val card = taskTarget as ActivityFeedCard
                try {
                    val iContact = card.iContact
                    if (iContact != null) {
                        val icontactId = iContact.icontact_id
                        val merger = ActivityCursorMerger()
                        val userIuid = iContact.user_iuid
                        val mci = iContact.mci
                        // Both arguments are bound by position, with null bound for a missing
                        // value. Feeds match the contact by sender iuid or sender mci, newest
                        // first.
                        val query = RoomSQLiteQuery.acquire(
                            "SELECT * FROM (SELECT * FROM feeds LEFT JOIN user_i_contacts ON\n        feeds.sender_iuid = user_i_contacts.user_iuid WHERE sender_iuid = ?\n        OR sender_mci = ? ORDER BY time DESC) ORDER BY time DESC",
                            2
                        )
                        if (userIuid == null) {
                            query.bindNull(1)
                        } else {
                            query.bindString(1, userIuid)
                        }
                        if (mci == null) {
                            query.bindNull(2)
                        } else {
                            query.bindString(2, mci)
                        }
                        val db = BravaTix.database
                        // The transaction is ended in every case, but marked successful only when
                        // the query returns; a throw from the query reaches the outer catch.
                        db.beginTransaction()
                        val cursor: Cursor
                        try {
                            cursor = db.query(query)
                            db.setTransactionSuccessful()
                        } finally {
                            db.endTransaction()
                        }
                        // Feed rows are merged with activity-log rows matched by contact id, mci
                        // and all phone numbers. The merged cursor is stored on the card and moved
                        // to its first row for populateRecycler.
                        val mergedCursor: Cursor? = merger.buildMergedCursor(
                            cursor,
                            ActivityLogsDb.getDataByWithWhomId(
                                BravaTix.database.locationDao, icontactId, iContact.mci,
                                iContact.allNumbersString
                            )
                        )
                        card.cursor = mergedCursor
                        if (mergedCursor != null) {
                            mergedCursor.moveToFirst()
                        } else {
                            AppLogger.log("Null cursor found while trying to fetch data from database.")
                        }
                    } else {
                        AppLogger.log("IContact is null. Cannot set cardView")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLogger.log("Exception while getting cursor.")
                }
                null
            }
            // Type 7 copies the raw contact's name and first organization into the contact,
            // ignoring any failure of that copy. It then marks both dirty and saves the contact as
            // a one-element list with a local source.
            7 -> {
                val fragment = taskTarget as ContactInfoCardFragment
                try {
                    val list = ArrayList<Any?>()
                    try {
                        fragment.iContact!!.setName(fragment.iRawContact!!.name)
                        fragment.iContact!!.setOrganization(fragment.iRawContact!!.organization[0] as Organization)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val contact = fragment.iContact!!
                    contact.setDirty(true)
                    fragment.iRawContact!!.setDirty(true)
                    list.add(contact)
                    ContactSyncHelper.saveContactList(
                        fragment.mActivity, "net.mycontactid.accountsync",
                        AccountDataStore.getAccountName(), list, "local"
                    )
                } catch (e: Exception) {
                    // A failed save restores the UI on the main thread: progress is dismissed,
                    // clickable states are refreshed and the Notes view is made clickable again.
                    // onPostExecute still runs afterwards and reloads the data.
                    Handler(Looper.getMainLooper()).post {
                        if (DialogUtils.shouldShowDialogs()) {
                            AppUtils.dismissProgress()
                            fragment.refreshClickableStates()
                            val view = fragment.masterLayoutContainer!!.findViewWithTag<View>("Notes")
                            if (view != null) {
                                view.isClickable = true
                            }
                        }
                    }
                    e.printStackTrace()
                }
                null
            }
            else -> ContactProviderHelper.setUngroupedVisible(
                (taskTarget as LoginManager).activity,
                params[0] as Account
            )
        }
    }

    /**
     * Runs on the main thread with doInBackground's result; the branches re-cast that result only
     * to pass it to the base method.
     */
    override fun onPostExecute(result: Any?) {
        when (taskType) {
            0 -> {
                super.onPostExecute(result as Boolean?)
            }
            // Type 2 builds the list and shows the logs only after getDataCusrsors has finished in
            // the background.
            2 -> {
                super.onPostExecute(result as Cursor?)
                val fragment = taskTarget as HomeScreenFragment
                fragment.initRecyclerView()
                fragment.showActivityLogs()
            }
            5 -> {
                val transaction = result as FragmentTransaction?
                super.onPostExecute(transaction)
                try {
                    // commitAllowingStateLoss lets the commit go through even after the activity
                    // has saved its state. A null transaction throws here, and the exception is
                    // only printed.
                    transaction!!.commitAllowingStateLoss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Type 6 fills the card's list from the cursor stored on it in doInBackground.
            6 -> {
                super.onPostExecute(result as Cursor?)
                (taskTarget as ActivityFeedCard).populateRecycler()
            }
            // Type 7 reloads the fragment's data whether the save succeeded or failed.
            7 -> {
                super.onPostExecute(result as Void?)
                if (DialogUtils.shouldShowDialogs()) {
                    AppUtils.dismissProgress()
                }
                (taskTarget as ContactInfoCardFragment).loadData()
            }
            8 -> {
                super.onPostExecute(result as Boolean?)
            }
            else -> super.onPostExecute(result)
        }
    }
}
