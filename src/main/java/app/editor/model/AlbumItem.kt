package app.editor.model

/**
 * A media album (bucket) of the picker; [isAll] marks the entry that shows every album.
 */
data class AlbumItem(val name: String, val id: String, val isAll: Boolean = false)
