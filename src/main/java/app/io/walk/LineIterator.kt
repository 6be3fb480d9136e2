package app.io.walk

import app.io.support.LineSource
import java.util.NoSuchElementException

/**
 * Iterator over the lines read from a [LineSource].
 *
 * @param reader the [LineSource] to read from.
 */
class LineIterator(private val reader: LineSource) : Iterator<String> {

    /** Set once the reader has no more lines. */
    private var done: Boolean = false

    /** The line read ahead and not yet returned */
    private var nextLine: String? = null

    override fun hasNext(): Boolean {
        // Reads at most one line ahead. Once done is set, the reader is never read again.
        if (nextLine == null && !done) {
            nextLine = reader.input.readLine()
            if (nextLine == null) {
                done = true
            }
        }
        return nextLine != null
    }

    override fun next(): String {
        if (!hasNext()) {
            // Calling next past the last line throws instead of returning null.
            throw NoSuchElementException()
        }
        val answer = nextLine
        // Cleared so the next hasNext reads a fresh line rather than repeating this one.
        nextLine = null;
        return answer!!
    }
}
