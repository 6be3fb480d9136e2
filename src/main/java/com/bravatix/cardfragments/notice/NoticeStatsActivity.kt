/*
 * Shows statistics for one notice. In reactions mode it builds one tab for each reaction type
 * whose count is positive. startForResult stores the notice and its data model in CacheManager
 * under generated keys and puts those keys and a reactions flag in the intent. onCreate reads the
 * flags, gets the notice back from the cache, sets the title to the total reaction count and fills
 * the tabbed pager. Each tab is a LazySectionFragment whose only source is a ContactRequestsList
 * for the notice's user-reactions path, filtered by reaction type. Each step runs in its own try
 * block, so a failure in one does not stop the next.
 */
package com.bravatix.cardfragments.notice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.location.CallbackHandler

import com.google.android.material.tabs.TabLayout
import com.bravatix.activities.BaseActivity2
import com.bravatix.adapters.FragmentTitlePagerAdapter
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.cardfragments.notice.models.NoticesDataModel
import com.bravatix.models.IContact
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import com.bravatix.views.HomeScreenV2ViewPager
import com.eltavik.helperclasses.AccountDataStore

import app.sections.SectionFragment
import app.sections.LazySectionFragment

import app.contactlist.ContactRequestsList

import java.util.ArrayList

import net.BravaTix.BravaTix
import net.BravaTix.R

class NoticeStatsActivity : BaseActivity2() {
  /**
   * tabTitles and tabFragments are parallel lists: the title at index i labels the fragment at
   * index i, and both go to the pager adapter.
   */
  private val tabTitles = ArrayList<CharSequence>()
  private val tabFragments = ArrayList<SectionFragment>()

  /**
   * Both flags default to false. With neither set, onCreate wires the close button and leaves the
   * title and tabs as the layout has them.
   */
  private var showingReactions = false
  private var showingOtherStats = false

  private var notice: Notice? = null

  private var pagerAdapter: FragmentTitlePagerAdapter? = null

  private var viewPager: HomeScreenV2ViewPager? = null
  private var tabLayout: TabLayout? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.notice_unique_stats_activity)

    viewPager = findViewById(R.id.notice_stats_activity_v1_appbar_tabs_viewpager)
    tabLayout = findViewById(R.id.notice_stats_activity_v1_appbar_tabs)

    try {

      // Extras are read with get and then cast. A value of another type throws, and the catch
      // keeps whatever was read before it.
      if (intent.hasExtra("NoticeStatsActivity:companion:showing_reactions")) {
        showingReactions =
          intent.extras!!.get("NoticeStatsActivity:companion:showing_reactions") as Boolean
      }

      if (intent.hasExtra("NoticeStatsActivity:companion:showing_other_stats")) {
        showingOtherStats =
          intent.extras!!.get("NoticeStatsActivity:companion:showing_other_stats") as Boolean
      }

      if (intent.hasExtra("NoticeStatsActivity:companion:notice")) {
        // The key is the one generated in startForResult; the cached object is cast straight to
        // Notice.
        notice = CacheManager.get(
          intent.extras!!.get("NoticeStatsActivity:companion:notice") as String,
          false
        ) as Notice
      }

      if (intent.hasExtra("NoticeStatsActivity:companion:notice_model")) {
        val noticeModel = CacheManager.get(
          intent.extras!!.get("NoticeStatsActivity:companion:notice_model") as String,
          false
        ) as NoticesDataModel
      }

    } catch (e: Exception) {
      e.printStackTrace()
    }

    try {
      findViewById<ImageView>(R.id.notice_stats_activity_v1_close_button).run {
        this?.setOnClickListener {
          finishActivity(this@NoticeStatsActivity)
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

    try {
      if (showingReactions) {
        // Adds up every count in reaction_summary; a null summary or null count throws here and
        // gives 0. For example, counts 3 and 2 give a title of the form "<reactions title> • 5".
        val count = try {
          notice?.reaction_summary!!.sumOf {
            it.count!!
          }
        } catch (e: Exception) {
          e.printStackTrace()
          0
        }
        // finish() does not end onCreate, so the tab step below still runs; with an empty summary
        // it returns early.
        if (count <= 0) {
          AppLogger.log(
            "No reactions, finishing activity"
          )
          NoticeStatsActivity.finishActivity(this)
        } else {
          findViewById<TextView>(R.id.notice_stats_activity_v1_title)?.text =
            "${
              BravaTix.instance.getText(R.string.layout_notice_reactions_title)
                .toString()
            } • $count"
        }
      } else if (showingOtherStats) {
        //Nothing to do
      } else {
        //Nothing to do
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

    try {
      if (showingReactions) {

        tabLayout?.visibility = View.VISIBLE

        val comboReactions = notice?.reaction_summary

        // Returning here leaves the pager without an adapter, so no tabs appear.
        if (AppUtils.isEmpty(comboReactions)) {
          return
        }

        for (comboReaction in comboReactions!!) {
          // Only positive counts get a tab. For example, types A with 3 and B with 0 give a single
          // tab, for A.
          if (comboReaction.count!! > 0) {

            val fragment = LazySectionFragment()

            // The contact carries only the mci from AccountDataStore, which is also passed
            // separately to the list.
            val contact = IContact().apply {
              mci = AccountDataStore.getMci()
            }

            // With noticeId 42 this gives "user-reactions/42/", which is both the list's url and
            // its noticeId.
            val url = "user-reactions/${notice?.noticeId}/"

            fragment.sources = arrayListOf(
              ContactRequestsList(
                mActivity,
                null,
                "notice_reactions",
                contact.mci,
                contact,
                url,
                0,
                fragment,
              ).apply {
                callbackHandler = CallbackHandler(this, 13)
                endpointType = comboReaction.type
                noticeId = url
                useCustomEndpoint = true
              }
            )

            fragment.canShowState = false

            tabFragments.add(fragment)

            val reactionName = comboReaction.type
            val count = comboReaction.count

            // Two spaces separate the type and the count. Type "like" with count 3 gives "like
            // 3", and its first 4 characters are drawn at 1.25 times size.
            val spannable = SpannableString("$reactionName  $count")

            // When type is null, no span is set and the title keeps its normal size.
            comboReaction.type?.let { reactionName ->
              spannable.setSpan(
                RelativeSizeSpan(1.25f),
                0,
                reactionName.length,
                0
              )
            }

            tabTitles.add(spannable)

          }
        }

        pagerAdapter = FragmentTitlePagerAdapter(
          supportFragmentManager,
          tabFragments,
          tabTitles
        )

        // Setting the limit to the tab count, for example 3 for three tabs, keeps every tab's
        // fragment alive once it has been created.
        viewPager?.offscreenPageLimit = tabFragments.size

        viewPager?.adapter = pagerAdapter

        viewPager?.setActivityGloablLayoutDrawn(true)
        viewPager?.populate()

        // Creates one tab per adapter page, titled with the adapter's page titles, which are the
        // spannables built above.
        tabLayout?.setupWithViewPager(viewPager)

        tabLayout?.tabGravity = TabLayout.GRAVITY_FILL

      } else if (showingOtherStats) {
        // Other-stats mode hides the tab bar and builds no tabs.
        tabLayout?.visibility = View.GONE
      }

    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  companion object {
    @JvmStatic
    fun finishActivity(activity: NoticeStatsActivity) =
      activity.mActivity?.finish()

    /**
     * Opens the reactions of a notice: the notice and its card's data model go through
     * CacheManager. No caller reads a result.
     */
    @JvmStatic
    fun startForResult(activity: Activity, notice: Notice, dataModel: NoticesDataModel) {
      // Each object gets its own key, and onCreate reads them back under the same extra names.
      val noticeKey = AppUtils.generateKey()
      CacheManager.put(notice, noticeKey)
      val modelKey = AppUtils.generateKey()
      CacheManager.put(dataModel, modelKey)
      val intent = Intent(activity, NoticeStatsActivity::class.java)
        .putExtra("NoticeStatsActivity:companion:notice", noticeKey)
        .putExtra("NoticeStatsActivity:companion:notice_model", modelKey)
        .putExtra("NoticeStatsActivity:companion:showing_reactions", true)
      activity.startActivityForResult(intent, 0)
    }
  }

}
