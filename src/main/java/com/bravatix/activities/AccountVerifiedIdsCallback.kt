package com.bravatix.activities

import android.widget.Toast
import com.bravatix.models.ApiError
import com.bravatix.models.VerifiedIds
import com.google.gson.Gson
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import ui.DialogUtils

/**
 * Answer of GET /verified_ids/ for AccountSettingsActivity: the numbers replace the shown list.
 * A failure keeps the numbers from the preferences and shows the error.
 */
class AccountVerifiedIdsCallback(private val activity: AccountSettingsActivity) : Callback<VerifiedIds> {

    override fun success(result: VerifiedIds?, response: Response?) {
        if (DialogUtils.isProgressDialogShowing()) {
            DialogUtils.dismissProgressDialog()
        }
        if (activity.isFinishing) return
        activity.state.verifiedIds = readIds(result)
        AccountSettingsActivity.loadPhoneNumbers(activity)
    }

    override fun failure(error: RetrofitError?) {
        if (DialogUtils.isProgressDialogShowing()) {
            DialogUtils.dismissProgressDialog()
        }
        if (activity.isFinishing) return
        DialogUtils.showErrorDialog(activity, Toast.LENGTH_LONG, ApiError(error).message)
        AccountSettingsActivity.loadPhoneNumbers(activity)
    }

    /**
     * VerifiedIds only has a setter; its one field is read back through its JSON form
     * ("verified_ids").
     */
    private fun readIds(result: VerifiedIds?): List<String> {
        if (result == null) return emptyList()
        val array = Gson().toJsonTree(result).asJsonObject.getAsJsonArray("verified_ids") ?: return emptyList()
        return array.mapNotNull { if (it.isJsonNull) null else it.asString }
    }
}
