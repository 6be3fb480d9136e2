package app.documents

/**
 * An event of a folder page's operations (create folder, rename), which the page shows.
 */
abstract class DocumentEvent
