package app.listeners

import app.login.PhoneVerificationController
import ui.DialogUtils

/**
 * Hosts the math captcha asked before a code is sent: a solved captcha goes on with onSolved, a
 * failed one ends this attempt.
 */
class CaptchaHost(
    val kind: Int,
    @JvmField val controller: PhoneVerificationController,
    @JvmField val onSolved: () -> Unit
) {
    fun solveCaptcha() {
        onSolved()
    }

    fun captchaFailed() {
        controller.started = false
        DialogUtils.dismissProgressDialog()
    }
}
