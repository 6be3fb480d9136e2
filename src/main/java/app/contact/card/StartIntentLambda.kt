/*
 * Suspending callable that passes its stored intent to the view model's processIntent.
 */
package app.contact.card

import android.content.Intent

class StartIntentLambda constructor(
    val actions: ExternalShareViewModel, val intent: Intent
) {
    suspend operator fun invoke() {
        actions.processIntent(intent)
    }
}
