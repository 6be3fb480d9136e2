/*
 * Takes the message from the API error and hands it to the owner's config, which shows the empty
 * state.
 */
package app.cards2

import com.bravatix.models.ApiError

internal class ApiErrorReportCoroutine(
    private val owner: WebCardBridge,
    private val apiError: ApiError,
) {
    fun invoke() {
                val message = apiError.message
                owner.config.showEmptyState(message)
    }
}
