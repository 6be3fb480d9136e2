package app.group.edit

import app.location.CallbackHandler
import com.bravatix.models.ApiError
import com.bravatix.models.Photo
import com.bravatix.utils.GsonProvider
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Answers the group cover upload of GroupEditFragment: the uploaded photo (null when the body is
 * no photo) or the error goes to the screen's handler, which re-enables its cover button.
 */
class CoverUploadCallback(private val handler: CallbackHandler) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            val photo = try {
                GsonProvider.getGson().fromJson(body.string(), Photo::class.java)
            } catch (e: Exception) {
                null
            }
            handler.onPhotoLoaded(photo)
        } else {
            handler.onError(ApiError(response))
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) = handler.onError(ApiError(t))
}
