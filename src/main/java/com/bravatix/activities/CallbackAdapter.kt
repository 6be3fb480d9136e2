package com.bravatix.activities

import androidx.appcompat.app.AlertDialog
import app.chat.observers.ChatRoomState
import com.bravatix.R
import io.reactivex.rxjava3.functions.Consumer

/**
 * One adapter for several screens' callbacks; kind picks the handler and the type of target.
 * Kind 4: events of the onboarding screen (get started, alternate login).
 */
class CallbackAdapter(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : Consumer<Any>, io.reactivex.functions.Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            4 -> {
                val event = value as ChatRoomState
                val activity = target as PrologActivityPhoneBasedAuth
                if ("PrologActivityPhoneBasedAuth" == event.name) {
                    when (event.attributes["event"]) {
                        "get_started_clicked" -> {
                            // The crash-report choice is asked once; its answer then continues
                            // the sign-in.
                            if (activity.preferences.prefs.contains("com.bravatix.preferences.send_crash_Report")) {
                                PrologActivityPhoneBasedAuth.handleAuthChoice("otp", activity)
                            } else {
                                AlertDialog.Builder(activity)
                                    .setTitle(R.string.crash_report_consent_title)
                                    .setMessage(R.string.crash_report_consent_message)
                                    .setPositiveButton(R.string.crash_report_consent_send, CrashReportConsentListener(activity, 1))
                                    .setNegativeButton(R.string.crash_report_consent_dont_send, CrashReportConsentListener(activity, 0))
                                    .show()
                            }
                        }
                        "alternate_login" -> PrologActivityPhoneBasedAuth.handleAuthChoice("old", activity)
                    }
                }
            }
        }
    }
}
