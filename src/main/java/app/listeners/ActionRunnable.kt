package app.listeners

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import app.app.ShowcaseConfig
import app.login.PhoneVerificationController
import app.tour.TargetState
import com.bravatix.utils.AppLogger

// kind 0: OTP timer of the verification controller, kind 1: moves a showcase to its target
class ActionRunnable private constructor(
    private val kind: Int,
    private val target: Any,
    private val arg: Any,
    private val flag: Boolean
) : Runnable {

    /**
     * Kind 0: the code input screen is shown for this number, and flag is forwarded to it.
     */
    constructor(
        controller: PhoneVerificationController,
        phoneNumberWithCountryCode: String,
        flag: Boolean
    ) : this(0, controller, phoneNumberWithCountryCode, flag)

    constructor(
        showcase: ShowcaseConfig,
        showcaseTarget: TargetState
    ) : this(1, showcase, showcaseTarget, false)

    override fun run() {

        when (kind) {

            0 -> {

                val fn = target as PhoneVerificationController
                val phoneNumberWithCountryCode = arg as String

                AppLogger.info("OTPTimerRunnable run called")

                PhoneVerificationController.showCodeInputFragment(
                    fn,
                    phoneNumberWithCountryCode,
                    flag
                )

                // A null token removes every pending callback and message on entriesByTag, so no
                // other queued step fires after the code screen appears.
                fn.entriesByTag.removeCallbacksAndMessages(null)
            }

            else -> {

                val state = target as ShowcaseConfig
                // Once the showcase is recorded as shown, nothing is refreshed or moved.
                if (state.showOnceStore.wasShown()) return

                state.refreshBitmap()

                val event = arg as TargetState
                val targetPoint = event.getPoint()

                state.isTargetMissing = false

                // ObjectAnimator sets values by property name, so ShowcaseConfig must keep
                // setShowcaseX and setShowcaseY setters.
                if (flag) {

                    val manager = state.animationHelper

                    val animSet = AnimatorSet().apply {

                        playTogether(
                            ObjectAnimator.ofInt(
                                state,
                                "showcaseX",
                                targetPoint.x
                            ),
                            ObjectAnimator.ofInt(
                                state,
                                "showcaseY",
                                targetPoint.y
                            )
                        )

                        interpolator = manager.interpolator
                    }

                    animSet.start()

                } else {

                    state.setShowcasePosition(targetPoint)
                }
            }
        }
    }
}
