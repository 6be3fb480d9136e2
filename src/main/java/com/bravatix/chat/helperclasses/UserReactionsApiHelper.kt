/*
 * Sends a user's reaction to the item identified by sourceIuid, or removes it, through the plain
 * API client, and reports the outcome to mReactionListener. Both calls are enqueued with Retrofit,
 * so they return at once and the result arrives later in a callback. A successful response leads
 * to onSuccess. A non-successful response or a transport failure leads to onFailure. While the
 * listener is null, every result is dropped.
 */
package com.bravatix.chat.helperclasses

import com.bravatix.cardfragments.notice.models.ReactionModel
import app.network.ApiClientManager
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("DEPRECATION")
class UserReactionsApiHelper {

    private var mReactionListener: ReactionListener? = null

    fun userReacted(sourceIuid: String, reaction: String?){
        ApiClientManager.getDefaultInstance().plainClient.setUserReaction(sourceIuid, ReactionModel(reaction))
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // isSuccessful is true only for HTTP codes 200 to 299, so a 404 or 500 reply
                    // ends in onFailure even though the call completed.
                    if (response.isSuccessful == true){
                        mReactionListener?.onSuccess()
                    }
                    else {
                        mReactionListener?.onFailure()
                    }
                }
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    mReactionListener?.onFailure()
                }
            })
    }

    fun userUnReacted(sourceIuid: String){

        ApiClientManager.getDefaultInstance().plainClient.removeUserReaction(sourceIuid)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful == true){
                        mReactionListener?.onSuccess()
                    }
                    else{
                        mReactionListener?.onFailure()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    mReactionListener?.onFailure()
                }
            })
    }
}
