/*
 * Takes the API error's message and shows it in the owner's empty-state view through its config.
 */
package app.cards2

import com.bravatix.models.ApiError

internal class ApiErrorCoroutine(
    private val owner: WebCardBridge,
    private val apiError: ApiError,
) {
    fun invoke() {
                val message = apiError.message
                owner.config.showEmptyState(message)
    }
}
