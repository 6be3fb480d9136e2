package app.io.walk

import app.io.support.WalkOptions
import app.iteration.WalkIterator
import java.io.File
import java.util.ArrayDeque

/**
 * Iterates over the files of the tree rooted at the root of [options], in the direction
 * that [options] selects.
 */
class FileTreeWalk(private val options: WalkOptions) : WalkIterator() {
    /**
     * Steps the top state until it yields a file to return, descending into each directory met and
     * popping each exhausted state.
     */
    override fun computeNext() {
        var nextFile: File? = null
        while (true) {
            val topState = stack.peek()
            if (topState == null) {
                nextFile = null
                break
            }

            nextFile = topState.step()
            if (nextFile == null) {
                // The exhausted state is dropped, and the parent directory's state resumes on the
                // next loop.
                stack.pop()
            } else if (nextFile == topState.root || !nextFile.isDirectory || stack.size >= Int.MAX_VALUE) {
                break
            } else {
                // A child directory gets its own state, and that state later returns the directory
                // itself.
                stack.push(newStateFor(nextFile))
            }
        }

        nextFile?.let {
            this.nextValue = nextFile
            this.state = 1
            return
        }
        // No more files
        state = 2
    }

    /**
     * Internal stack used in the iteration.
     * The last visited directory is pushed last, the root directory is pushed first.
     */
    private val stack = ArrayDeque<FileWalkState>()

    private fun newStateFor(file: File): DirectoryState {
        val direction = options.direction
        return when(direction) {
            // Each direction value maps to its state class; the when has no else branch.
            Logger2.TOP_DOWN -> TopDownFileWalk(this, file)
            Logger2.BOTTOM_UP -> BottomUpFileWalk(this, file)
        }
    }

    init {
        if (options.root.isDirectory) {
            stack.push(newStateFor(options.root))
        } else if (options.root.isFile) {
            // A plain-file root is walked as a single entry.
            stack.push(SingleFileWalkState(options.root))
        } else {
            // Nothing to walk when the root is neither a directory nor a file
            state = 2
        }
    }
}
