/*
 * Shows the API error's message in the owner's empty-state view by passing it to the owner's
 * config.
 */
package app.cards2

import com.bravatix.models.ApiError

internal class ApiErrorMessageCoroutine(
    private val owner: WebCardBridge,
    private val apiError: ApiError,
) {
    fun invoke() {
                val errorMessage = apiError.message
                owner.config.showEmptyState(errorMessage)
    }
}
