/*
 * Screen listing group presets that lead into group creation. onCreate sends a logged-out user to
 * login and stops there. Otherwise it wires the back and help buttons and shows either the intro
 * panel or the content panel, based on a first-launch preference. loadGroupPresets clears the list
 * and error areas, shows the progress bar and runs GroupPresetsCache, with one ActivityCallback2
 * passed for both of its callback parameters. Picking a preset opens CreateGroupActivity with that
 * preset's id.
 */
package com.bravatix.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.bravatix.adapters.ItemMarker
import com.bravatix.datacache.GroupPresetsCache
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.eltavik.helperclasses.AccountDataStore
import com.meltedex.CreateGroupActivity
import com.model.GroupPresets
import net.BravaTix.R

class GroupPresetsActivity : BaseActivity(), ItemMarker {
    companion object {
        const val INITIAL_FLAG = 0
    }


    val presetsContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.list_container) }
    val progressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.progress_bar) }
    /**
     * Assigned in onCreate before the login check, so it is set even on the redirect path.
     */
    lateinit var iSharedPreferenceManager: AppPreferences
    /**
     * Assigned in onCreate. loadGroupPresets empties it, so it must not be called before onCreate
     * has set it.
     */
    lateinit var errorContainer: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_presets)
        errorContainer = findViewById(R.id.error_container)
        iSharedPreferenceManager = AppPreferences.getInstance(this)

        if (!AccountDataStore.hasMci()){
            AppLogger.info("onCreate: User has already logged out. Redirecting to login screen...")
            // The return skips all view setup and loading for a logged-out user.
            redirectUserToLogin(false)
            return
        }
        val actionBack = findViewById<View>(R.id.action_back)
        actionBack.setOnClickListener(GroupPresetsClickListener(this, 0))
        val isFirstLaunchCheckGroupsActivity =
            iSharedPreferenceManager.sharedPreferences.getBoolean("pref_show_group_info_edu", true)
        val introLayout = findViewById<View>(R.id.lay_module_intro)
        val contentLayout = findViewById<View>(R.id.layout_userpanel)
        val helpImageView = findViewById<View>(R.id.ic_help)
        if (isFirstLaunchCheckGroupsActivity) {
            introLayout.visibility = View.VISIBLE
            contentLayout.visibility = View.GONE
        } else {
            introLayout.visibility = View.GONE
            contentLayout.visibility = View.VISIBLE
        }
        helpImageView.setOnClickListener(GroupPresetsClickListener2(introLayout, contentLayout, this))
        loadGroupPresets()
    }

    fun loadGroupPresets(){
        AppLogger.info("loadGroupPresets: loading group presets")

        val groupPresetsCallback = ActivityCallback2(this, 20)
        progressBar.visibility = View.VISIBLE
        // Both containers are emptied first, so a reload does not stack new presets or errors on
        // top of old ones.
        errorContainer.removeAllViews()
        presetsContainer.removeAllViews()
        // The same callback instance fills both constructor parameters, and run starts the load.
        GroupPresetsCache(
            groupPresetsCallback,
            groupPresetsCallback
        ).run()
    }

    /**
     * A tapped preset opens the group creation with that preset.
     */
    override fun onPresetSelected(preset: GroupPresets.Category.Preset) {
        val intent = Intent(this, CreateGroupActivity::class.java)
        // Only the preset id is passed on; the new screen gets it under EXTRA_PRESET.
        intent.putExtra(CreateGroupActivity.EXTRA_PRESET, preset.id)
        startActivity(intent)
    }
}
