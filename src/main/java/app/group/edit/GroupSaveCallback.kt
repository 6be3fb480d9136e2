package app.group.edit

import android.widget.ImageView
import android.widget.Toast
import com.bravatix.models.ApiError
import com.bravatix.utils.AppUtils
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ui.DialogUtils

/**
 * Answers GroupEditFragment.saveGroupEdits: a saved name/about closes the screen; an error is
 * shown and the edit button works again.
 */
class GroupSaveCallback(private val fragment: GroupEditFragment, private val editButton: ImageView) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        AppUtils.hideProgressDialog()
        if (response.isSuccessful) {
            if (fragment.isAdded) fragment.mActivity.finish()
        } else {
            onError(ApiError(response))
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        AppUtils.hideProgressDialog()
        onError(ApiError(t))
    }

    private fun onError(error: ApiError) {
        editButton.isEnabled = true
        if (fragment.isAdded) DialogUtils.showToast(fragment.requireContext(), Toast.LENGTH_LONG, error.message)
    }
}
