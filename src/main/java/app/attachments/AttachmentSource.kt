package app.attachments

/**
 * Where the attachments handed to AttachmentListener.onAttached came from: one per option of the
 * attachment picker (AttachmentPickerSheet.optionsToShow), and a document folder.
 */
enum class AttachmentSource {
    SCAN,
    CAMERA,
    GALLERY,
    VIDEO,
    LOCATION,
    FILE,
    CONTACT,
    GPS_CAMERA,
    FOLDER
}
