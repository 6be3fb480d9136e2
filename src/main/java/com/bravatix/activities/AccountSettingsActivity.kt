/*
 * Shows the account's username and verified phone numbers and wires the controls that edit them.
 * onCreate builds two API clients from the sync token and seeds state from stored preferences and
 * the account manager. It then calls loadVerifiedIds, which redraws the username views and, when
 * the network is up, requests the verified ids through AccountVerifiedIdsCallback.
 * loadPhoneNumbers rebuilds the number list from state each time it is called, so the list only
 * reflects state at that moment. Returning from a launched screen with request code 1898 and
 * RESULT_OK repeats the load.
 */
package com.bravatix.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.content.ContextCompat
import app.network.ApiClientFactory
import com.bravatix.restapi.BravaTixApiClient
import com.bravatix.restapi2.BravaTixApiClient2
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import ui.DialogUtils
import http.TimeoutConfig
import java.util.concurrent.TimeUnit

class AccountSettingsActivity : BaseActivity2() {
    /**
     * Created in onCreate with 10-second connect, read and write timeouts, and used for the
     * verified-ids request.
     */
    lateinit var apiClient: BravaTixApiClient
    lateinit var apiClient2: BravaTixApiClient2
    lateinit var preferencesHelper: AppPreferences
    lateinit var handler: Handler
    /**
     * The username and verified numbers on screen; filled in onCreate from the preferences and
     * the account, then from the verified_ids answer.
     */
    var state = AccountSettingsState()
    /**
     * Chooses which ViewFlipper child setupViews shows: child 1 when true, child 0 otherwise.
     */
    @JvmField var showSecondPage: Boolean = false
    /**
     * The watcher currently attached to the username field, kept so that setupViews can detach it
     * before it adds a new one.
     */
    private var usernameTextWatcher: AccountSettingsTextWatcher? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request code with RESULT_OK reloads; cancelled or other results leave the
        // screen unchanged.
        if (requestCode == 1898) {
            if (resultCode == Activity.RESULT_OK) {
                loadVerifiedIds()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_settings)
        preferencesHelper = AppPreferences(mActivity)
        val accessToken: String? = AccountDataStore.getSyncToken()
        val config = TimeoutConfig()
        config.connectTimeout(10, TimeUnit.SECONDS)
        config.readTimeout(10, TimeUnit.SECONDS)
        config.writeTimeout(10, TimeUnit.SECONDS)
        apiClient = ApiClientFactory.create(mActivity, accessToken, config)
        apiClient2 = ApiClientFactory.createApiClient(mActivity, accessToken, false, false)
        handler = Handler()

        // A missing stored list becomes an empty one, so loadPhoneNumbers hides the list instead
        // of failing on null.
        state.verifiedIds = preferencesHelper.verifiedIds ?: emptyList()
        state.currentUsername = mIntouchAccountManager.mciDisplay

        val doneButton: View? = findViewById(R.id.activity_account_settings_done_Button)
        doneButton?.setOnClickListener(AccountSettingsClickListener(this, 1))

        val verifiedIdsHeading = findViewById<TextView?>(R.id.activity_account_settings_verified_ids_heading)
        verifiedIdsHeading?.text = getString(R.string.activity_account_settings_verified_ids_heading)

        // The views are drawn from the seeded state first; the network answer can refresh them
        // afterwards.
        loadVerifiedIds()
    }

    fun loadVerifiedIds() {
        try {
            // The views are reset before the network check, so the stored username shows even
            // offline; in that case no request is made and no dialog is opened.
            setupViews()
            if (DialogUtils.isNetworkAvailable(mActivity)) {
                // Within this method, the progress dialog opened here is dismissed only when an
                // exception is thrown.
                DialogUtils.showProgressDialog(mActivity, null, mActivity.getString(R.string.loading_verified_ids), true)
                apiClient.getVerifiedIds(AccountVerifiedIdsCallback(this))
            }
        } catch (e: Exception) {
            if (DialogUtils.isProgressDialogShowing()) {
                AppUtils.dismissDialog()
            }
            e.printStackTrace()
        }
    }

    fun setupViews() {
        val usernameAndTextSwitcher =
            findViewById<ViewFlipper>(R.id.activity_account_settings_username_container_viewflipper)
        val usernameEditText = findViewById<EditText>(R.id.activity_account_settings_username_edittext)
        val usernameSaveButton = findViewById<ImageButton>(R.id.activity_account_settings_username_save_button)
        val usernameTextView = findViewById<TextView>(R.id.activity_account_settings_username_textview)
        val saveCancelLayout = findViewById<TextView>(R.id.activity_account_settings_save_cancel_layout)
        val saveButton = findViewById<Button>(R.id.activity_account_settings_save_button)
        val saveProgress = findViewById<ProgressBar>(R.id.activity_account_settings_save_progress)
        saveProgress.visibility = View.GONE
        val state = this.state
        if (showSecondPage) {
            usernameAndTextSwitcher.displayedChild = 1
        } else {
            usernameAndTextSwitcher.displayedChild = 0
        }

        saveButton.setOnClickListener(AccountSettingsClickListener(this, 2))

        // setupViews runs on every reload, so the previous watcher is removed first to keep a
        // single watcher on the field; without this, each call would stack another one.
        usernameTextWatcher?.let { usernameEditText.removeTextChangedListener(it) }
        val watcher = AccountSettingsTextWatcher(this,
            saveProgress,
            saveCancelLayout,
            usernameSaveButton)
        // The watcher is attached before setText below, so it is also notified of that
        // programmatic text change.
        usernameEditText.addTextChangedListener(watcher)
        usernameTextWatcher = watcher

        usernameTextView.text = state.currentUsername
        usernameEditText.setText(state.currentUsername)
        val userName = state.currentUsername
        if (!AppUtils.isStringEmpty(userName)) {
            // Puts the cursor after the last character, for example at position 5 for "alice". The
            // step is skipped for null or empty names, where the !! would fail.
            usernameEditText.setSelection(userName!!.length)
        }
        usernameSaveButton.setOnClickListener(UsernameSaveClickListener(this,
            usernameEditText,
            usernameSaveButton,
            saveCancelLayout))
    }

    companion object {
        @JvmStatic
        fun loadPhoneNumbers(activity: AccountSettingsActivity) {
            val verifiedIdsLayout = activity.findViewById<LinearLayout>(R.id.activity_account_settings_verified_ids_layout)
            activity.findViewById<View>(R.id.activity_account_settings_add_phonenumber_button).setOnClickListener(AccountSettingsClickListener(activity, 0))
            val verifiedMobileNumbers = activity.state.verifiedIds
            // The old rows are removed before rebuilding, so repeated calls do not duplicate
            // numbers.
            verifiedIdsLayout.removeAllViews()
            if (AppUtils.isListEmpty(verifiedMobileNumbers)) {
                verifiedIdsLayout.visibility = View.GONE
                return
            }
            verifiedIdsLayout.visibility = View.VISIBLE
            // If the number of ids are only 1, then we don't show the remove verified id button.
            val showRemoveButton = verifiedMobileNumbers.size > 1
            for (number in verifiedMobileNumbers) {
                val verifiedMobileNumberLayout = activity.mActivity.layoutInflater.inflate(R.layout.single_verified_mobilenumber,
                    null) as RelativeLayout
                val mobileNumberTextView =
                    verifiedMobileNumberLayout.findViewById<TextView>(R.id.single_verified_mobilenumber_textview)
                mobileNumberTextView.text = number
                val removeButton =
                    verifiedMobileNumberLayout.findViewById<Button>(R.id.single_verified_mobilenumber_remove_button)
                if (showRemoveButton) {
                    removeButton.visibility = View.VISIBLE
                    // Each row's listener is given that row's own button and number.
                    removeButton.setOnClickListener(AccountOrDatePickerClickListener(activity, removeButton, number, 0))
                } else {
                    removeButton.visibility = View.GONE
                }
                verifiedIdsLayout.addView(verifiedMobileNumberLayout)
            }
        }

        @JvmStatic
        fun updateTextView(context: AccountSettingsActivity, textView: TextView, text: String?, status: Boolean) {
            // Green when status is true and grey otherwise; the color is applied even when the
            // view is then hidden because the text is empty.
            textView.setTextColor(if (status) ContextCompat.getColor(context.mActivity,
                R.color.cr_green_color) else ContextCompat.getColor(context.mActivity, R.color.grey_500))
            if (AppUtils.isStringEmpty(text)) {
                textView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
                textView.text = text
            }
        }
    }
}
