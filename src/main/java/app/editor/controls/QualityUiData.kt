/*
 * Immutable value holding a title, a description and a drop-down title string.
 */
package app.editor.controls

data class QualityUiData(
    val title: String,
    val desc: String,
    val titleDropDown: String
)
