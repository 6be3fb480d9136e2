/*
 * An RxJava observer for two server calls, chosen by mode. Mode 0 handles deleting a notice from a
 * CreateNoticeActivity. Other modes handle updating a business-card message from an
 * EditMessageBusinessCardActivity. The target is cast to the activity its mode expects. On error,
 * both modes show the ApiError message and run cleanup. On success, mode 0 publishes the deleted
 * notice and returns it to the caller, while the other modes show the message from the JSON body
 * and close the screen.
 */
package com.bravatix.activities

import analytics.AnalyticsHelper
import android.app.Activity
import android.content.Intent
import android.widget.Toast
import app.attachment.AudioPlayerManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.bravatix.models.ApiError
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import ui.DialogUtils
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import okhttp3.ResponseBody

class NoticeActionObserver constructor(val target: BaseActivity2, val mode: Int) : io.reactivex.observers.DisposableObserver<Any>() {

    override fun onError(e: Throwable) {
        when(mode){
            0 ->{
                val act = target as CreateNoticeActivity

                // Exceptions raised while handling the error are printed, not rethrown, so onError
                // itself does not throw.
                try{
                    DialogUtils.showErrorDialog(act.mActivity.applicationContext, Toast.LENGTH_LONG, ApiError(e).message)
                    ApiError(e).message
                    AnalyticsHelper.sendEvent("create_notice", "notice_delete_error", null, null)
                    if (DialogUtils.isDialogShowing()){
                        AppUtils.preformCleanUp()
                    }
                }catch (ex:Exception){
                    ex.printStackTrace()
                }
            }

            else -> {
                val a = target as EditMessageBusinessCardActivity
                try {
                    AppLogger.d("Businesscard: exception update message on error: ${e.message}")
                    e.printStackTrace()
                    DialogUtils.showErrorDialog(a.mActivity.applicationContext, Toast.LENGTH_LONG, ApiError(e).message)
                    if (DialogUtils.isDialogShowing()) {
                        AppUtils.preformCleanUp()
                    }
                }catch (e1:Exception){
                    AppLogger.d("Businesscard: exception update message: ${e1.message}")
                    e.printStackTrace()
                }
            }
        }

    }

    override fun onComplete() {
    }

    override fun onNext(t: Any) {
        when(mode){
            0 ->{
                t as ResponseBody
                val act = target as CreateNoticeActivity

                // This runs outside the try, so an exception here escapes onNext instead of being
                // printed.
                AudioPlayerManager.stopAudioDocuments(act.mPostNoticeModel.documents)

                try {
                    AppUtils.preformCleanUp()
                    AnalyticsHelper.sendEvent("create_notice", "notice_delete_success", null, null)
                    val intent = Intent()
                    intent.putExtra("NoticesCardFragment:CreateNoticeActivity:notice_deleted", true)
                    // The notice itself goes into CacheManager under a random key, and only the
                    // key goes into the result intent.
                    val id = AppUtils.generateRandomKey()
                    CacheManager.put(act.mPostNoticeModel, id)
                    intent.putExtra("NoticesCardFragment:CreateNoticeActivity:notice_deleted_notice_cache_key", id)
                    // Posts a bus event with "event"="delete" and the notice itself so that bus
                    // subscribers learn of the deletion.
                    val evt = ChatRoomState("notice_updated")
                    evt.attributes.put("event", "delete")
                    evt.attributes.put("notice", act.mPostNoticeModel)
                    RxEventBus.postEvent(evt)
                    // The result is set before finish so that it reaches the calling screen.
                    act.mActivity.setResult(Activity.RESULT_OK, intent)
                    act.finish()
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
            else ->{
                val body = t as ResponseBody
                val am = target as EditMessageBusinessCardActivity
                // Cleanup runs before parsing, so it happens even when parsing fails.
                AppUtils.preformCleanUp()
                try {
                    // string() reads the whole OkHttp body, which can be consumed only once.
                    body.string().let {
                        // A body that is not a JSON object fails this cast. The catch then logs
                        // it, and no dialog is shown and the activity stays open.
                        val json = JsonParser().parse(it) as JsonObject
                        // For example, {"message":"Saved"} shows "Saved", while {} shows the
                        // default success text.
                        if (json.has("message"))
                            // A primitive message is shown as plain text; other JSON values keep
                            // their JSON form.
                            json.get("message").let { m -> if (m.isJsonPrimitive) m.asString else m.toString() }
                        else
                            "Message updated successfully!"
                    }.also{
                        // The error-dialog helper also shows success text here, and the screen
                        // closes right after.
                        DialogUtils.showErrorDialog(am.mActivity, Toast.LENGTH_LONG, it)
                        am.mActivity.finish()
                    }
                }catch (ex: Exception){
                    app.videocompression.ErrorLogger.logException(ex, "Businesscard: onNext : Error : ")
                }
            }
        }

    }

    private fun clearState() {}
    private fun resetState(){}
}
