package app.callerid

/** The common-contacts line of the caller-id card. */
sealed class CommonContacts

/** The common contacts as text. */
class CommonContactsFound(val text: String) : CommonContacts()

/** No common contacts: an icon takes the line's place. */
class CommonContactsPlaceholder(val iconRes: Int) : CommonContacts()
