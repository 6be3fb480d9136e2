/*
 * Each resume starts the user-info worker when its last start is at least five minutes old. The
 * child list is added from onViewCreated and again from setUserVisibleHint; the spaces tag makes
 * the repeat call do nothing and lets scrollToTop find the child.
 */
package com.bravatix.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.bravatix.utils.AppUtils
import com.bravatix.workers.UserInfoWorker
import app.background.work.UserInfoWorkerHelper
import java.util.concurrent.TimeUnit

/**
 * Shows one DomeListFragment listing groups inside card_frame_spaces. The tab layout and pager are
 * looked up but kept hidden.
 */
class SpacesFragment : ResourceFreeingFragment() {
    lateinit var spacesViewPagerTabLayout: TabLayout
    lateinit var spacesTabViewPager: ViewPager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_spaces, container, false)
    }

    override fun onResume() {
        super.onResume()
        val currentTime = System.currentTimeMillis()
        // Example: a last start 4 minutes ago gives 240000 ms, which is under 300000, so nothing
        // runs. At 5 minutes or more the worker is started and kept.
        val diff = currentTime - UserInfoWorker.lastStartTime
        // refresh user info at most every five minutes
        if (diff >= TimeUnit.MINUTES.toMillis(5)) {
            UserInfoWorkerHelper.runAndKeep()
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, after onViewCreated has set both lateinit fields, so any
        // visibility set elsewhere is reset here.
        spacesViewPagerTabLayout.visibility = View.GONE
        spacesTabViewPager.visibility = View.GONE
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        spacesViewPagerTabLayout = v.findViewById(R.id.spaces_view_pager_tab_layout)
        spacesTabViewPager = v.findViewById(R.id.spaces_tab_viewpager)
        if (isAdded) {
            addSpacesFragment()
        }
        // Night mode only swaps the background of the hidden tab layout.
        if (AppUtils.isDarkMode(requireContext())) {
            spacesViewPagerTabLayout.setBackgroundResource(R.drawable.bg_edit_round_layout_night)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isAdded skips calls while the fragment is detached, and the tag lookup makes repeat
        // calls harmless.
        if (isVisibleToUser && isAdded) {
            addSpacesFragment()
        }
    }

    override fun freeUpResources() {
        // special override for nothing here
    }

    fun addSpacesFragment() {
        try {
            val fragment = childFragmentManager.findFragmentByTag("spaces")
            // A transaction is opened on every call but committed only when no spaces child exists
            // yet.
            val transaction = childFragmentManager.beginTransaction()
            if (fragment == null) {
                val userListFragment = DomeListFragment()
                val args = Bundle()
                args.putString("key_user_type", "group")
                userListFragment.arguments = args
                transaction.add(R.id.card_frame_spaces, userListFragment, "spaces").commit()
            }
        } catch (e: Exception) {
            // Failures are printed and logged with the account manager, and never rethrown.
            e.printStackTrace()
            AppUtils.logException(mIntouchAccountManager, e)
        }
    }

    /**
     * Reselecting the Spaces tab scrolls the list of spaces back to the top.
     */
    fun scrollToTop() {
        // Returns quietly when the child is absent or is not a DomeListFragment.
        val list = childFragmentManager.findFragmentByTag("spaces") as? DomeListFragment ?: return
        list.recyclerView.recyclerView.scrollToPosition(0)
    }
}
