package app.editor.controls

/**
 * A full-screen picker page that loads the next page of items when its preview strip is scrolled
 * near the end.
 */
interface FullImageCallback {
    fun onLoadMore()
}
