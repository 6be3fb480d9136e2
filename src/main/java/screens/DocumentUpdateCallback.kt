package screens

/**
 * Target of app.location.CallbackHandler's document-update answer: holds the screen that showed
 * the document (a DocumentDetailsView).
 */
class DocumentUpdateCallback(@JvmField val owner: Any?)
