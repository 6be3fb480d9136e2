/*
 * Shows an empty state for a failed init response. If the response has no message, the generic
 * error string is used instead. The text is wrapped in an ApiError, and that error's message goes
 * to the owner's empty-state view.
 */
package app.cards2

import com.bravatix.models.ApiError
import com.bravatix.models.InTouchAf1InitResponse
import net.BravaTix.R

internal class InitErrorCoroutine(
    private val owner: WebCardBridge,
    private val response: InTouchAf1InitResponse,
) {
    fun invoke() {
                            owner.config.showEmptyState(
                                ApiError(
                                    response.message ?: owner.context.getString(R.string.error_generic)
                                ).message
                            )
    }
}
