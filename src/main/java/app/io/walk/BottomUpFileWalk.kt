package app.io.walk

import java.io.File

/**
 * Directory state that returns the children of [root] before [root] itself.
 *
 * @param rootDir Root of the file tree to traverse.
 */
class BottomUpFileWalk(private val walker: FileTreeWalk, rootDir: File) : DirectoryState(rootDir) {
    /** Index of the next [File] to return from [children] */
    private var index = 0

    /** Children of [root], listed when first needed; null until then or if listing failed. */
    private var children: Array<File>? = null

    /** Set once [root] itself has been returned. */
    private var rootVisited = false

    /** Set when listing the children of [root] failed, so it is not tried again. */
    private var listFailed = false

    /**
     * Returns a [File] object for the current directory when all files in there were visited,
     * otherwise returns a next [File] from the [children] collection.
     */
    override fun step(): File? {
        // If we have not made the call for the current directory yet
        if (!listFailed && children == null) {
            // listFiles returns null when root cannot be listed. listFailed stops further tries,
            // so root is still returned once on its own.
            children = root.listFiles()
            if(children == null) {
                listFailed = true
            }
        }
        // If there is current directory and some unvisited children
        if (children?.let { index < it.size } == true) {
            // Each child is returned once, in listing order.
            return children!![index++]
        }

        // If we don't have the flag, then we need to post the root
        if (!rootVisited) {
            // root comes after all its children, or alone when the listing was empty or failed.
            rootVisited = true
            return root
        } else {
            // Stop shall be called
            return null
        }
    }
}
