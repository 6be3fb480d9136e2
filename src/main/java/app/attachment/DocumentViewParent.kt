package app.attachment

/**
 * The screen a document view is shown in; it decides where uploads report and how a document
 * is reloaded.
 */
enum class DocumentViewParent {
    CHAT,
    EDIT_CHAT,
    CREATE_EDIT_NOTICE,
    FULL_EDIT
}
