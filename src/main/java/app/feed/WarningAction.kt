package app.feed

/**
 * The notification warning row: its button dismisses it, the row opens the settings to fix it.
 */
object WarningAction : AppGlobals
