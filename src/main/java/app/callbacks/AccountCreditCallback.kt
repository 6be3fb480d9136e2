package app.callbacks

import android.content.Intent
import android.view.View
import android.widget.Toast
import app.contactlist.ConnectionRequestsList
import app.core.ScreenScanManager
import app.dialogs.ConfirmationListener
import app.dispatch4.TypedDispatcher
import app.group.edit.GroupEditFragment
import app.handlers.ViewDispatcher
import com.bravatix.models.ApiError
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider
import com.meltedex.models.GroupPermissions
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ui.DialogUtils

/**
 * Holds [first] and [second] for the role [kind] picks: 2 is ScreenScanManager's accessibility
 * prompt (second: the settings Intent), 26 GroupEditFragment's permissions update (second: its
 * refresh dispatcher), 27 the reject call of a connection-requests row (second: a ViewDispatcher
 * of the list and the button). DispatchThread also carries a notification and its adapter here.
 */
class AccountCreditCallback(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val flag: Boolean,
    @JvmField val kind: Int
) : Callback<ResponseBody>, ConfirmationListener {

    override fun onPositiveBtnClicked() {
        (first as ScreenScanManager).accessibilityLauncher.launch(second as Intent)
    }

    override fun onNegativeBtnClicked() {}

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        when (kind) {
            26 -> {
                AppUtils.hideProgressDialog()
                val fragment = (second as TypedDispatcher).target as GroupEditFragment
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    fragment.groupPermissions = GsonProvider.getInstance().fromJson(body.string(), GroupPermissions::class.java)
                    fragment.bindGroupPermissions()
                } else if (fragment.isAdded) {
                    DialogUtils.showToast(fragment.requireContext(), Toast.LENGTH_LONG, ApiError(response).message)
                }
            }
            else -> {
                val dispatcher = second as ViewDispatcher
                if (response.isSuccessful) {
                    // The list's fetch status is reported as a success and the button works again.
                    val list = dispatcher.secondary as ConnectionRequestsList
                    list.loadStatus.setDataSuccess()
                    list.listener.onFetchStatusChanged(list.page, list.loadStatus)
                    (dispatcher.primary as View).isEnabled = true
                } else {
                    dispatcher.onApiError(ApiError(response))
                }
            }
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        when (kind) {
            26 -> {
                AppUtils.hideProgressDialog()
                val fragment = (second as TypedDispatcher).target as GroupEditFragment
                if (fragment.isAdded) {
                    DialogUtils.showToast(fragment.requireContext(), Toast.LENGTH_LONG, ApiError(t).message)
                }
            }
            else -> (second as ViewDispatcher).onApiError(ApiError(t))
        }
    }
}
