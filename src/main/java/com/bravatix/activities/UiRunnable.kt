/*
 * Runs one of several small UI tasks chosen by an integer mode, against a target whose type
 * depends on that mode. Modes 0 to 2 clear a notification and refresh the home screen's logs; 3
 * cancels a contacts picker's pending call; 4 makes a video player full screen; 5 turns off a
 * group preference; 6 shows an API error as a toast; 7 reloads account info for the plans screen;
 * any other value builds the plans pager. A target of the wrong type throws ClassCastException,
 * except in mode 6.
 */
package com.bravatix.activities

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.bravatix.R
import com.bravatix.models.ApiError
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import java.io.IOException
import org.json.JSONException
import retrofit2.Response

class UiRunnable(val target: Any?, val mode: Int) : Runnable {


    override fun run() {
        when (mode) {
            0 -> {
                (target as HomeScreenApiCallback).homeScreen!!.let {
                    AppUtils.cancelNotification(3378, it.mActivity)
                    it.updatedLogs()
                }
            }
            1 -> {
                (target as HomeScreenApiCallback).homeScreen!!.let {
                    AppUtils.cancelNotification(3378, it.mActivity)
                    it.updatedLogs()
                }
            }
            2 -> {
                (target as HomeScreenApiCallback).homeScreen!!.let {
                    AppUtils.cancelNotification(3378, it.mActivity)
                    it.updatedLogs()
                }
            }
            3 -> {
                (target as ContactsPickerActivityV2).let {
                    // Only a call that exists and is not already cancelled gets cancelled.
                    if (it.activeCall != null && !it.activeCall!!.isCanceled()) {
                        it.activeCall!!.cancel()
                    }
                }
            }
            4 -> {
                ((target) as ExoplayerActivity).window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_FULLSCREEN
            }
            5 -> {
                ((target) as GroupPresetsActivity).iSharedPreferenceManager.putBoolean(
                    "pref_show_group_info_edu", false)
            }
            6 -> {
                try {
                    // Any failure, including a target that is not a Response, is only printed,
                    // because the cast sits inside the try.
                    AppUtils.showToast(ApiError((target) as Response<*>).getMessage())
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
            7 -> {
                // Here target is the click listener, and the listener's own target must be
                // UpgradePlans. After getAccountInfoSync, only the account type name goes to
                // UiTaskRunnable mode 13 on the UI thread.
                val listener = (target) as MultiActionClickListener
                val activity: UpgradePlans = listener.target as UpgradePlans
                try {
                    UpgradePlans.getAccountInfoSync(
                        UpgradePlans.getActivity(activity),
                        UpgradePlans.getIAccountManager(activity),
                        UpgradePlans.getUtility(activity)
                    )
                    val accountInfo = UpgradePlans.getIAccountManager(activity).getServerAccountType()
                    // A null account map skips the update. JSON and IO failures are logged apart
                    // from all others, and no exception reaches the caller.
                    if (accountInfo != null) {
                        val accountTypeName = accountInfo["account_type_name"] as String?
                        activity.runOnUiThread(
                            UiTaskRunnable(
                                13,
                                listener,
                                accountTypeName
                            )
                        )
                    }
                } catch (e: JSONException) {
                    app.videocompression.ErrorLogger.logException(e, "initRefreshButton: Caught a JSON exception while fetching user's plan. ")
                } catch (e2: IOException) {
                    AppLogger.error(
                        "initRefreshButton: Caught an IO exception while fetching user's plan. " + e2.message)
                } catch (e3: Exception) {
                    app.videocompression.ErrorLogger.logException(e3, "initRefreshButton: Caught an unknown exception while fetching user's plan. ")
                }
            }
            else -> {
                // target must be UpgradePlans.
                val upgradePlans: UpgradePlans = target as UpgradePlans
                val fragmentManager: FragmentManager = upgradePlans.supportFragmentManager
                // The adapter is stored before it is read back and set on the pager, and pending
                // purchases are consumed only after the pager is visible.
                UpgradePlans.setSectionsPagerAdapter(upgradePlans, UpgradePlansPagerAdapter(upgradePlans, fragmentManager))
                UpgradePlans.setViewPager(upgradePlans, upgradePlans.findViewById(R.id.view_pager) as ViewPager)
                UpgradePlans.getViewPager(upgradePlans).visibility = View.VISIBLE
                UpgradePlans.getViewPager(upgradePlans).adapter = UpgradePlans.getSectionsPagerAdapter(upgradePlans)
                UpgradePlans.invokeConsumePurchasesIfAny(upgradePlans)
                return
            }
        }
    }



}
