/*
 * Shows view statistics for one notice. The launching Intent carries a cache key and some flags;
 * the Notice is pulled out of CacheManager, the view-count label is filled in, and a StatsFragment
 * is attached for the notice. startForResult is the launching side: it stores the notice under a
 * fresh key and passes only that key, the flag and the count as extras. A ChatRoomState
 * subscription on RxEventBus lives from onStart to onStop. Setup runs in three separate try
 * blocks, so an exception while reading extras does not stop the close button or the label logic
 * from running.
 */
package com.bravatix.cardfragments.notice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.observers.RxEventBus
import app.notice2.StatsFragment
import com.bravatix.activities.BaseActivity2
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.cardfragments.notice.models.NoticesDataModel
import app.chat.observers.ChatRoomState
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import net.BravaTix.R
import io.reactivex.rxjava3.disposables.CompositeDisposable

class NoticeStatsActivityV2 : BaseActivity2() {

    private var notice: Notice? = null
    private var showingOtherStats: Boolean = false
    private var showingForData: Boolean = false
    /**
     * Both views are resolved on first access, so the first use must come after setContentView in
     * onCreate.
     */
    private val viewCountView by lazy { findViewById<TextView>(R.id.view_count_tv) }
    private val container by lazy { findViewById<LinearLayout>(R.id.stats_container) }
    /**
     * clear() in onStop disposes the subscriptions but keeps the container usable, so each onStart
     * can add a new one.
     */
    private val disposables = CompositeDisposable()


    companion object {
        const val NOTICE = "NoticeStatsActivity:companion:notice"
        const val NOTICES_DATA_MODEL = "NoticeStatsActivity:companion:notice_model"
        const val SHOWING_OTHERS_STATS = "NoticeStatsActivity:companion:showing_other_stats"
        const val SHOWING_FOR_DATA = "NoticeStatsActivity:companion:data_showing_for"
        const val SHOWING_DATA_COUNT = "NoticeStatsActivity:companion:data_count"

        /**
         * Opens the viewers of a notice: the notice goes through CacheManager, its view count
         * with it. No caller reads a result.
         */
        @JvmStatic
        fun startForResult(activity: Activity, notice: Notice, viewed: Int) {
            // The Notice object itself never goes into the Intent; only this key does, and
            // onCreate reads the notice back with CacheManager.get(key, false).
            val noticeKey = AppUtils.generateKey()
            CacheManager.put(notice, noticeKey)
            val intent = Intent(activity, NoticeStatsActivityV2::class.java)
                .putExtra(NOTICE, noticeKey)
                .putExtra(SHOWING_OTHERS_STATS, true)
                .putExtra(SHOWING_DATA_COUNT, viewed)
            activity.startActivityForResult(intent, 0)
        }

        // The safe call makes this a no-op when mActivity is null.
        @JvmStatic
        fun finishActivity(activity: NoticeStatsActivityV2) =
            activity.mActivity?.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice_stats)
        viewCountView.visibility = View.VISIBLE

        try {
            container.removeAllViews()

            this.intent?.let { mIntent ->

                if (mIntent.hasExtra(SHOWING_OTHERS_STATS)) {
                    // Comparing with true turns a null extras bundle into false.
                    this.showingOtherStats = mIntent.extras?.getBoolean(SHOWING_OTHERS_STATS, false) == true

                    // startForResult never sets this extra, so the showingForData branch further
                    // down is only taken for other launchers.
                    if (mIntent.hasExtra(SHOWING_FOR_DATA)) {
                        this.showingForData = true
                        val objectForShowingStats = mIntent.getStringExtra(SHOWING_FOR_DATA)!!
                    }

                    if (mIntent.hasExtra(SHOWING_DATA_COUNT)) {
                        // The value -1 appears only if the extra holds no int; startForResult with
                        // viewed = 12 shows "12 views".
                        val dataCount = mIntent.getIntExtra(SHOWING_DATA_COUNT, -1)
                        viewCountView.text = "$dataCount views"
                    }
                }

                //Notice
                if (mIntent.hasExtra(NOTICE)) {
                    val noticeCacheKey = mIntent.extras?.getString(NOTICE)
                    if (AppUtils.isValidString(noticeCacheKey)) {
                        // If the cache has no entry for the key, this cast throws. The catch below
                        // swallows it and notice stays null, which later means no fragment is
                        // added.
                        this.notice = CacheManager.get(noticeCacheKey, false) as Notice
                    }
                }

                //Data
                if (mIntent.hasExtra(NOTICES_DATA_MODEL)) {
                    val noticeCacheKey = mIntent.extras?.getString(NOTICES_DATA_MODEL)
                    if (AppUtils.isValidString(noticeCacheKey)) {
                        val noticesDataModel = CacheManager.get(noticeCacheKey, false) as NoticesDataModel
                    }
                }

            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        try {
            findViewById<ImageView>(R.id.close_button)?.setOnClickListener { mActivity?.finish() }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        try {
            // The count comes from the notice's counters, not from the extra. A null notice or
            // null counters gives 0, which closes the screen; viewed = 7 rewrites the label to "7
            // views".
            if (showingForData) {
                var totalViews: Int = 0
                try {
                    this.notice?.let { totalViews = it.counters?.viewed ?: 0 }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

                if (totalViews <= 0) {
                    mActivity?.finish()
                } else {
                    val viewCountString: String = "$totalViews views"
                    findViewById<TextView>(R.id.view_count_tv)?.setText(viewCountString)
                }
            } else if (this.showingOtherStats) {
                val logTag = AppLogger.TAG
            } else {
                val logTag = AppLogger.TAG
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }


        // When chatRoomSettings exists but its sourceIuid is null, no fragment is added and
        // noticeId is not used as a fallback.
        if (notice?.chatRoomSettings != null) {
            notice?.chatRoomSettings?.sourceIuid?.let { sourceIuid ->
                val statsFragment = StatsFragment()
                statsFragment.sourceIuid = sourceIuid
                supportFragmentManager?.beginTransaction()?.add(R.id.stats_fragment_container, statsFragment)?.commit()
            }
        } else {
            notice?.noticeId?.let { noticeId ->
                val statsFragment = StatsFragment()
                statsFragment.sourceIuid = noticeId
                supportFragmentManager?.beginTransaction()?.add(R.id.stats_fragment_container, statsFragment)?.commit()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The subscription is made in onStart so that onStop can drop it.
        disposables.addAll(
                RxEventBus.eventsOfType(ChatRoomState::class.java).subscribe(::onSubscribe, ::onError)
        )
    }

    override fun onStop() {
        super.onStop()
        disposables.clear()
    }

    private fun onSubscribe(updateEventData: ChatRoomState) {
    }

    private fun onError(throwable: Throwable) {
        throwable.printStackTrace()
    }

}
