package app.io.walk

import java.io.File

/**
 * Directory state that returns [root] itself before its children.
 *
 * @param rootDir Root of the file tree to traverse.
 */
class TopDownFileWalk(private val walker: FileTreeWalk, rootDir: File) : DirectoryState(rootDir) {
    /** Index of the next [File] to return from [children] */
    private var index = 0

    /** Children of [root], listed when first needed; null until then. */
    private var children: Array<File>? = null

    /** Set once [root] itself has been returned. */
    private var rootVisited = false

    /**
     * Returns a [File] object for the current directory, if it hasn't been yet visited, or the next
     * [File] from the [children] collection.
     */
    override fun step(): File? {
        // If we did not visit root itself yet
        if (!rootVisited) {
            // Mark visited
            rootVisited = true
            // Visit root
            return root
        }

        // If we finished with all the files in current directory
        if (children?.let { index >= it.size } == true) {
            // After the last child, every further call returns null.
            return null
        }

        // Make the call if we don't have it yet
        if (children == null) {
            // A failed or empty listing ends this state, so only root was returned.
            children = root.listFiles() ?: return null
            if (children!!.isEmpty()) {
                return null
            }
        }
        // Otherwise return the next child in the directory
        return children!![index++]
    }
}
