package app.feed

/**
 * Kind of action row clicked in the activity list: WarningAction or DocumentOpener.
 */
interface AppGlobals
