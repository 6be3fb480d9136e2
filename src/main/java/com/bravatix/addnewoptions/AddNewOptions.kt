/*
 * Shows a full-screen menu of option planks, each wired to an AddNewOptionsClickListener with its
 * own option number, and animates the menu in and out. onCreate builds each plank through
 * PlankFactory, fills it with an icon, title and subtitle, and adds it to rootView. A sixth plank
 * appears only on Android N or later with the feature_scan_save flag on. finishWithOption stores
 * the chosen number as the activity result before the exit animation, back stores NO_RESULT
 * instead, and both exits share animateOutAndHide.
 */
package com.bravatix.addnewoptions

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.helper.widget.DispatchRunnable
import app.addnew.AddNewOptionsClickListener
import app.contactdetails.ViewAnimationListener
import com.fenvarix.OptionsPlankView
import com.fenvarix.PlankFactory
import com.bravatix.activities.BaseActivity
import com.bravatix.models.OptionsPlankViewModel
import com.bravatix.utils.AppUtils
import features.FeatureFlags
import net.BravaTix.R

class AddNewOptions : BaseActivity() {

    lateinit var rootView: LinearLayout
    lateinit var emptyView: View
    lateinit var btnAddClose: View
    lateinit var bottomView: View

    /**
     * The handler is bound to the main looper, so the delayed runnable posted on exit runs on the
     * UI thread.
     */
    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_new_options)

        rootView = findViewById(R.id.root_container_cardlist)
        emptyView = findViewById(R.id.touch_out_for_close)
        btnAddClose = findViewById(R.id.btn_add_new_close)
        bottomView = findViewById(R.id.lay_our_version)

        // Numbers 0 to 4 go to the five fixed planks, 5 to the optional scan-save plank, 6 to the
        // outside touch area and 7 to the close button.
        val clickType0 = AddNewOptionsClickListener(this, 0)
        val clickType1 = AddNewOptionsClickListener(this, 1)
        val clickType2 = AddNewOptionsClickListener(this, 2)
        val clickType3 = AddNewOptionsClickListener(this, 3)
        val clickType4 = AddNewOptionsClickListener(this, 4)

        var options = OptionsPlankViewModel(R.drawable.add_new_scan_card,
            getString(R.string.add_new_scan_card_title),
            getString(R.string.add_new_scan_card_subtitle),
            clickType1)

        val scanCardPlank =
            PlankFactory.getInstance().createPlankForActivity(70,
                null, this@AddNewOptions) as OptionsPlankView
        scanCardPlank.bindViews()
        // Only the scan-card icon is resized. The qr_permission_icon view is used if the plank's
        // layout has one, otherwise the plank's iconView, and both sides are set to 36 dp
        // converted to pixels.
        val scanCardIcon = scanCardPlank.getView().findViewById<ImageView>(R.id.qr_permission_icon) ?: scanCardPlank.iconView
        val iconLayoutParams = scanCardIcon.layoutParams
        iconLayoutParams.height = AppUtils.dpToPx(36, mActivity)
        iconLayoutParams.width = AppUtils.dpToPx(36, mActivity)
        scanCardIcon.layoutParams = iconLayoutParams
        scanCardPlank.fillData(options, R.color.loc_empty_bg)

        options = OptionsPlankViewModel(R.drawable.add_new_contact,
            getString(R.string.add_new_contact_title),
            getString(R.string.add_new_contact_subtitle),
            clickType0)
        val addNewContact =
            PlankFactory.getInstance().createPlankForActivity(70,
                null, this@AddNewOptions) as OptionsPlankView
        addNewContact.bindViews()
        addNewContact.fillData(options, R.color.loc_empty_bg)

        options = OptionsPlankViewModel(R.drawable.add_new_qr,
            getString(R.string.add_new_qr_title),
            getString(R.string.add_new_qr_subtitle),
            clickType2)
        val syncContacts =
            PlankFactory.getInstance().createPlankForActivity(70,
                null, this@AddNewOptions) as OptionsPlankView
        syncContacts.bindViews()
        syncContacts.fillData(options, R.color.loc_empty_bg)

        options = OptionsPlankViewModel(R.drawable.add_new_group,
            getString(R.string.add_new_group_title),
            getString(R.string.add_new_group_subtitle),
            clickType3)
        val corporate =
            PlankFactory.getInstance().createPlankForActivity(70,
                null, this@AddNewOptions) as OptionsPlankView
        corporate.bindViews()
        corporate.fillData(options, R.color.loc_empty_bg)

        options = OptionsPlankViewModel(R.drawable.add_new_chat,
            getString(R.string.add_new_chat_title),
            getString(R.string.add_new_chat_subtitle),
            clickType4)
        val addNewTag =
            PlankFactory.getInstance().createPlankForActivity(70,
                null, this@AddNewOptions) as OptionsPlankView
        addNewTag.bindViews()
        addNewTag.fillData(options, R.color.loc_empty_bg)

        // Views are added in a different order from the one they were built in: addNewContact,
        // syncContacts, addNewTag, corporate, then scanCardPlank, with scanSave last when present.
        rootView.addView(addNewContact.getView())

        rootView.addView(syncContacts.getView())
        rootView.addView(addNewTag.getView())
        rootView.addView(corporate.getView())

        rootView.addView(scanCardPlank.getView())


        // Both the API level and the feature flag must hold; if either fails, the list stays at
        // five planks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            && FeatureFlags.with().isEnabled("feature_scan_save")) {
            val options = OptionsPlankViewModel(R.drawable.add_new_scan_save,
                getString(R.string.add_new_scan_save_title),
                getString(R.string.add_new_scan_save_subtitle),
                AddNewOptionsClickListener(this, 5))
            val scanSave = PlankFactory.getInstance().createPlankForActivity(70,
                null, this) as OptionsPlankView
            scanSave.bindViews()
            scanSave.fillData(options, R.color.loc_empty_bg)
            rootView.addView(scanSave.view)
        }
        // Leftover animations on the three views are cleared before the entry animations are set
        // up.
        clearAnimations()

        // On entry, the outside area fades in over 300 ms, the close button turns 45 degrees over
        // 250 ms, and rootView slides down over 300 ms from one own-height above its place to its
        // resting position.
        val alphaAnim = ObjectAnimator.ofFloat(emptyView, View.ALPHA, 0.0f, 1.0f).setDuration(300L)
        alphaAnim.start()
        val closeAnim = btnAddClose.animate()?.rotationBy(45f)?.setDuration(250L)?.setInterpolator(LinearInterpolator())
        closeAnim?.start()
        val translateAnim = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f)
        translateAnim.duration = 300L
        // The slide is assigned as the view's animation rather than started directly.
        rootView.animation = translateAnim

        emptyView.setOnClickListener(AddNewOptionsClickListener(this, 6))
        btnAddClose.setOnClickListener(AddNewOptionsClickListener(this, 7))
    }


    /**
     * The fadein_second/fadeout_second transition is applied on every finish, whichever path calls
     * it.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fadein_second, R.anim.fadeout_second)
    }

    fun clearAnimations() {
        rootView.clearAnimation()
        emptyView.clearAnimation()
        btnAddClose.clearAnimation()
    }

    /**
     * On exit, the outside area fades to transparent over 300 ms and DispatchRunnable(this, 23) is
     * posted to run 50 ms later. rootView then slides up by the parent's full height over 300 ms,
     * with ViewAnimationListener(this, 1) attached.
     */
    fun animateOutAndHide() {
        clearAnimations()
        emptyView.animate()?.alpha(0f)?.setDuration(300L)?.setInterpolator(LinearInterpolator())?.start()
        handler.postDelayed(
            DispatchRunnable(this, 23),
            50)

        val translateAnim = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_PARENT, -1.0f)
        translateAnim.duration = 300L
        rootView.animation = translateAnim
        val l = ViewAnimationListener(this, 1)
        translateAnim.setAnimationListener(l)

    }

    fun finishWithOption(option: Int) {
        // The result is set before the exit animation starts, so it is already in place whenever
        // the activity finishes.
        val data = Intent()
        data.putExtra("option_selected", option)
        this.setResult(Activity.RESULT_OK, data)
        animateOutAndHide()
    }

    override fun onBackPressed() {
        // super.onBackPressed is not called, so back does not close the screen at once; it takes
        // the same animated exit, with NO_RESULT as the result code.
        this.setResult(NO_RESULT)
        animateOutAndHide()
    }

    companion object {
        /**
         * This is 0, the same value as Activity.RESULT_CANCELED.
         */
        val NO_RESULT = 0

        /** The request code the home screen starts this screen with (HomeScreenV2.REQUEST_ADD_NEW). */
        const val REQUEST_CODE = 111
    }
}
