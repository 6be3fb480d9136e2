package app.feed

/**
 * The battery optimisation row: its button dismisses it, the row opens the battery settings.
 */
object DocumentOpener : AppGlobals
