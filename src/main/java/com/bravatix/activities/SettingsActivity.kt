/*
 * Shows the settings screen with a white toolbar, the done button hidden, and a tinted back button
 * that closes the screen. The title is written into the layout's own title view through the
 * overridden setTitle.
 */
package com.bravatix.activities

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bravatix.R

class SettingsActivity : BaseActivity2() {

    lateinit var mToolBar: View

    companion object {
        const val RESERVED_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        mToolBar = findViewById(R.id.btn_back)
        
        mToolBar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white_surface))
        findViewById<View>(R.id.btn_done).visibility = View.GONE
        // Assigning title goes through the setTitle override below, so the text lands in tv_title.
        title = getString(R.string.settings_activity_title)
        val backButton: View = mToolBar.findViewById<View>(R.id.btn_back)
        backButton.let {
            (it as ImageView).imageTintList = ColorStateList.valueOf(
                ContextCompat.getColor(mActivity, R.color.intouch_black_text_color)
            )
            it.setOnClickListener { finish() }
        }
    }

    override fun setTitle(title: CharSequence?) {
        // The !! throws if the layout has no tv_title, so the title assignment in onCreate would
        // fail as well.
        findViewById<TextView>(R.id.tv_title)!!.text = title
    }
}
