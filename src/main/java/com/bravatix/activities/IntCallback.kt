package com.bravatix.activities

import app.chat.observers.ChatRoomState
import com.bravatix.models.ApiError
import ui.DialogUtils

/**
 * Callbacks of the phone login screen. Kind 0 receives bus events: a sign-in page left open too
 * long reports its session expired, and the user is asked to verify again. Other kinds receive a
 * failed backend verification and show its message.
 */
class IntCallback(
    @JvmField val activity: LoginWithMobile,
    @JvmField val kind: Int
) : io.reactivex.functions.Consumer<Any>, io.reactivex.rxjava3.functions.Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                val event = value as ChatRoomState
                if ("event_session" == event.name && event.attributes["session_expired"] == true) {
                    activity.showSessionExpired(event.attributes["phone_number"] as String?)
                }
            }
            else -> {
                DialogUtils.dismissProgressDialog()
                activity.showErrorMessage(ApiError(value as Throwable).message)
            }
        }
    }
}
