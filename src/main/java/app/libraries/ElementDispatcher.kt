package app.libraries

import app.attachment.DocumentAttachmentView
import app.attachment.StateCallback
import app.dialogs.ContactIdDialogFragment
import com.bravatix.R
import com.bravatix.models.ApiError
import okhttp3.ResponseBody
import profile.api.SimpleCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One callback object for several screens; [kind] selects the behaviour and [fragment] is the
 * captured object: 2 hands a server reply on to the SimpleCallback it wraps, 11 takes the result
 * of a ContactIdDialogFragment's username update, 29 refreshes a DocumentAttachmentView when the
 * shared audio player changes state. Other kinds do nothing here.
 */
class ElementDispatcher(@JvmField val fragment: Any?, @JvmField val kind: Int) :
    Callback<ResponseBody>, SimpleCallback, StateCallback {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        val callback = fragment as SimpleCallback
        if (response.isSuccessful) callback.onSuccess() else callback.onError(ApiError(response))
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        (fragment as SimpleCallback).onError(ApiError(t))
    }

    override fun onSuccess() {
        if (kind == 11) {
            val dialog = fragment as ContactIdDialogFragment
            // The new id goes to the dialog's callback before the dialog closes.
            dialog.callback?.onResult(dialog.inputField.text.toString())
            dialog.dismiss()
        }
    }

    override fun onError(error: ApiError?) {
        if (kind == 11) {
            val dialog = fragment as ContactIdDialogFragment
            if (dialog.isAdded) {
                dialog.showError(error?.message ?: dialog.getString(R.string.something_went_wrong_))
            }
        }
    }

    override fun onResult(locationFound: Boolean) {
        if (kind == 29) {
            (fragment as DocumentAttachmentView).postRefresh()
        }
    }
}
