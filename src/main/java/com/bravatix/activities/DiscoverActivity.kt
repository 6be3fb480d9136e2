/*
 * Shows a SearchableContactFragment and passes an optional explore category down to the
 * ExploreFragment inside it. A user with no stored mci is sent to login before any fragment is
 * added. The category goes to the existing ExploreFragment when its results fragment is already
 * attached. Otherwise it is stored in the arguments of a results fragment, which is created if
 * missing.
 */
package com.bravatix.activities

import android.os.Bundle
import android.view.View

import app.explore.ExploreFragment

import com.bravatix.fragments.SearchableContactFragment
import com.bravatix.utils.AppLogger
import com.eltavik.helperclasses.AccountDataStore

import net.BravaTix.R

class DiscoverActivity : BaseActivity() {

    var exploreFragment: SearchableContactFragment? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discover)

        // this can happen if user has already logged out when this activity is launched.
        if (!AccountDataStore.hasMci()) {
            AppLogger.logInfo("onCreate: User has already logged out. Redirecting to login screen...")
            redirectUserToLogin(false)
            // Returning here leaves the screen without any fragment.
            return
        }
        val searchFragment = SearchableContactFragment()
        exploreFragment = searchFragment
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_search_container, searchFragment)
                .commitNow()
        val discoverBundle = intent
        // The hint is hidden only when the extra asks for it and the hint is currently shown.
        if (discoverBundle != null && discoverBundle.getBooleanExtra("extra_hide_loader_container", false) && exploreFragment != null && exploreFragment!!.hintContainer != null && exploreFragment!!.hintContainer.isShown()) {
            exploreFragment!!.hintContainer.setVisibility(View.GONE)
        }
        val category = intent.getStringExtra("extra_explore_category")
        if (category != null && exploreFragment != null) {
            try {
                AppLogger.TAG
                // When the results fragment is attached, the ExploreFragment in
                // fl_fragment_container gets the category. Its selection is posted to the view
                // pager so it runs after pending layout work.
                if (exploreFragment!!.resultsFragment != null && exploreFragment!!.resultsFragment.isAdded) {
                    val fragment = exploreFragment!!.childFragmentManager.findFragmentById(R.id.fl_fragment_container)
                    if (fragment is ExploreFragment) {
                        fragment.selectedCategory = category
                        fragment.viewPager.post { fragment.selectInitialCategory() }
                    }
                } else {
                    val args = Bundle()
                    args.putString("explore.category", category)
                    if (exploreFragment!!.resultsFragment == null) {
                        exploreFragment!!.resultsFragment = ExploreFragment()
                    }
                    // A results fragment that is not yet attached receives the category as the
                    // "explore.category" argument instead.
                    exploreFragment!!.resultsFragment.setArguments(args)
                }
            } catch (e: Exception) {
                // Errors only print, and the screen stays open.
                e.printStackTrace()
            }
        }
    }
}
