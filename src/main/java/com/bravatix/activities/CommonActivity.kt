/*
 * Sets up a common screen with a white toolbar, dark title text and a red back icon, and hides the
 * search button. When launched from a deep link, it looks at param1. A value of "list", in any
 * case, opens NextGenContactDetailsView with the stored bizcard space mci and finishes this
 * activity. Any other value, or a missing one, shows a "deep link not found" message dialog with
 * its own click and dismiss listeners.
 */
package com.bravatix.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils

import net.BravaTix.BravaTix
import net.BravaTix.R

open class CommonActivity : BaseActivity2() {
    lateinit var toolbar: Toolbar
    lateinit var titleView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        toolbar = findViewById(R.id.toolbar)
        titleView = findViewById(R.id.title)
        toolbar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_white))
        titleView.setTextColor(ContextCompat.getColor(mActivity, R.color.primary_black_transparency_89))

        val searchButton = findViewById<View>(R.id.searchButton)
        // Some layouts may have no search button, so it is hidden only when found.
        if (searchButton != null) {
            searchButton.visibility = View.GONE
        }
        // Only the deep-link handling is guarded. Its failures are printed, and the back button is
        // still set up below.
        try {
            val extras: Bundle?
            if (intent != null && intent.getBooleanExtra("is_deep_link_flag", false)) {
                AppLogger.TAG
                extras = intent.extras
                if (extras != null) {
                    if (extras.containsKey("param1") && "list".equals(extras.getString("param1"), ignoreCase = true)) {
                        val intent = Intent(mActivity, NextGenContactDetailsView::class.java)
                        // The link carries no mci or card iuid of its own, so the stored bizcard
                        // space is opened.
                        val mci = AppPreferences.getInstance(BravaTix.appContext).preferences.getString("my_bizcard_space_mci", "my_bizcard_space")
                        intent.putExtra("iContact:mci", mci)
                        startActivity(intent)
                        // Finishing removes this screen, so back from the details view does not
                        // return to it.
                        finish()
                    } else {
                        extras.getString("param1")
                        AppUtils.showMessageDialog(this,
                                getString(R.string.app_internal),
                                SpannableString(getString(R.string.deep_link_not_found)),
                                getString(R.string.ok_),
                                ActivityDialogClickListener(this, 4),
                                null,
                                null,
                                true,
                                DismissFinishListener(this, 0))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // navIcon is declared non-null, so it must exist inside the toolbar layout.
        val backButton: ImageView = toolbar.findViewById(R.id.navIcon)
        backButton.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.scheme_red))
        backButton.setOnClickListener(ActivityClickListener(this, 2))
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
