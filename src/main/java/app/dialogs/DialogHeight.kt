package app.dialogs

/** Height of the in-app message dialog: 240, 360 or 480 dp. */
enum class DialogHeight {
    SMALL,
    MEDIUM,
    LARGE
}
