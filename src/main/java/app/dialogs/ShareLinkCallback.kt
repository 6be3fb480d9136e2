/*
 * Handles the reply to a share-link lookup made for an InAppDialog. A notice-type reply is parsed
 * into the dialog's notice and shown. When that notice carries a video document, it is passed to
 * the dialog's player; every other outcome ends the dialog's loading state.
 */
package app.dialogs

import app.core.ReadStatusHelper
import com.bravatix.cardfragments.notice.SingleNoticeApiResponse
import com.bravatix.models.ShareLinkTypeResponse
import com.bravatix.utils.AppLogger
import com.bravatix.utils.GsonProvider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShareLinkCallback(val owner: InAppDialog) : Callback<ShareLinkTypeResponse> {

  /**
   * A network or conversion failure only logs and stops the owner's loading state; nothing is
   * retried.
   */
  override fun onFailure(call: Call<ShareLinkTypeResponse>, t: Throwable) {
    AppLogger.errorWithTag("InTouchInAppDialog", "share link onFailure: $t")
    owner.stopLoading()
  }

  override fun onResponse(
    call: Call<ShareLinkTypeResponse>,
    response: Response<ShareLinkTypeResponse>
  ) {
    try {
      val body = response.body()
      // Inside with(owner), notice, videoUrl, updateContent and stopLoading refer to the dialog's
      // members, and the local response declared below hides the Retrofit parameter.
      with(owner) {
        try {
          if (body != null) {
            if(body.isNotice) {
              // body.data is turned back into JSON text and parsed again as a single-notice reply.
              val response = GsonProvider.getGson()
                .fromJson(body.data.toString(), SingleNoticeApiResponse::class.java)
              notice = response.notice
              updateContent()
              // Comparing with false skips the view-time update for the user's own notices and
              // also when the contact data or its flag is null.
              if (notice?.by_user_iContact_json?.isSelfContact == false) {
                ReadStatusHelper.updateNoticeLastViewTime(notice)
              }
              // Only the first document flagged as video is used.
              val videoDocument = response.notice?.documents?.find { it.isVideo }

              if (videoDocument != null) {
                videoUrl = videoDocument.orig.url
                // Loading is not stopped on this path, unlike the others.
                InAppDialog.initializePlayer(owner)
              } else {
                AppLogger.warnWithTag(
                  "InTouchInAppDialog",
                  "video document not found. total documents: ${response.notice?.documents?.size}")
                stopLoading()
              }
            } else {
              AppLogger.warnWithTag(
                "InTouchInAppDialog", "share link type is not a notice. type: ${body.type}")
              stopLoading()
            }
          } else {
            AppLogger.warnWithTag("InTouchInAppDialog", "share link response null")
            owner.stopLoading()
          }
        } catch (e: Exception) {
          AppLogger.logError(e, "onApiCall: Exception: ", "InTouchInAppDialog")
          stopLoading()
        }
      }
    } catch (e: Exception) {
      AppLogger.logError(e, "onApiCall: Exception: ", "InTouchInAppDialog")
    }
  }
}
