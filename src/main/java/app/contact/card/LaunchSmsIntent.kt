/*
 * Share state asking the activity to send an SMS invite to phoneNumber.
 */
package app.contact.card

internal data class LaunchSmsIntent(
    val phoneNumber: String,
) : CardListState()
