package app.documents

/**
 * What happened in a documents folder screen, as sent to the screen: open a folder, empty
 * selection, a delete going on or done.
 */
abstract class FolderEvent
