/*
 * Holds a long and an untyped delegate, and each method casts the delegate to the type its role
 * needs, so an instance works only for the methods that match what it was built with; other calls
 * throw ClassCastException. As an extractor input it forwards reads, skips and peeks unchanged but
 * subtracts the offset from position and length. As an output factory it wraps the listener in
 * SeekMapAdapter. Search results are posted to the fragment's main handler, headers are read under
 * a shrinking line budget, and exceptions are held until a deadline.
 */
package app.stream

import android.content.Context
import android.os.SystemClock
import collect.ArrayHolder
import collect.ArrayUtils
import com.bravatix.fragments.ContactSearchFragment
import com.bravatix.fragments.UiRunnable
import com.bravatix.utils.AppLogger
import extractor.Clock
import extractor.ExtractorInput
import extractor.ExtractorOutputFactory
import extractor.LoadContext
import extractor.TrackOutput
import http.Headers
import http.HeadersBuilder
import app.search.SearchCallback
import seek.SeekMapAdapter
import text.LineReader
import ui.ItemListener
import util.Preconditions

/**
 * Pairs a long value with a delegate object. Depending on how it is used it shifts an input's positions
 * by the value, acts as a single-event cue list, reports search results, reads header lines or
 * throttles exceptions.
 */
class OffsetInput : ExtractorInput, ExtractorOutputFactory, SearchCallback, ItemListener {
    var offset: Long = 0
    var delegate: Any? = null

    constructor(offset: Long, delegate: Any?) {
        this.offset = offset
        this.delegate = delegate
    }

    /**
     * The input must already be at or past the offset, so the reported position starts at zero or
     * above; with position 500 and offset 200, getPosition returns 300.
     */
    constructor(input: LoadContext, offset: Long) {
        delegate = input
        Preconditions.checkArgument(input.position >= offset)
        this.offset = offset
    }

    /**
     * Leaves offset at 0 and delegate null, the starting state throwWhenDue expects, since it sets
     * both itself.
     */
    constructor()

    /**
     * With offset 1000, a time of 999 gives ArrayHolder.EMPTY and 1000 gives the delegate's list.
     */
    override fun getCuesAtTime(timeUs: Long): List<*> {
        return if (timeUs >= this.offset) (delegate as ArrayUtils<*>) else ArrayHolder.EMPTY
    }

    override fun setListener(listener: Clock?) {
        val offsetListener = SeekMapAdapter(this, listener)
        (delegate as ExtractorOutputFactory).setListener(offsetListener)
    }

    override fun createTrack(trackId: Int, type: Int): TrackOutput {
        return (delegate as ExtractorOutputFactory).createTrack(trackId, type)
    }

    override fun readSegment(start: Int, length: Int, buffer: ByteArray?) {
        return (delegate as ExtractorInput).readSegment(start, length, buffer)
    }

    override fun getPosition(): Long {
        return (delegate as ExtractorInput).getPosition() - offset
    }

    override fun read(buffer: ByteArray?, start: Int, length: Int): Int {
        return (delegate as ExtractorInput).read(buffer, start, length)
    }

    override fun close() {
        (delegate as ExtractorInput).close()
    }

    override fun resetPeek()  {
        (delegate as ExtractorInput).resetPeek()
    }

    override fun getLength(): Long {
        return (delegate as ExtractorInput).getLength() - offset
    }

    /**
     * Returns 0 before the offset and -1 at or after it; with offset 1000, position 400 gives 0.
     */
    override fun available(position: Long): Int {
        return if (this.offset > position) 0 else -1
    }

    override fun getTrackCount(): Int {
        return 1
    }

    /**
     * Index 0 is the only valid index, matching the count of one returned above.
     */
    override fun getRootPosition(index: Int): Long {
        Preconditions.checkArgument(index == 0)
        return offset
    }

    override fun skipFully(length: Int) {
        (delegate as ExtractorInput).skipFully(length)
    }

    override fun skipBytes(length: Int) {
        (delegate as ExtractorInput).skipBytes(length)
    }

    override fun readFully(buffer: ByteArray?, start: Int, length: Int) {
        (delegate as ExtractorInput).readFully(buffer, start, length)
    }

    override fun tryReadFully(buffer: ByteArray?, start: Int, length: Int, allowEndOfInput: Boolean): Boolean {
        return (delegate as ExtractorInput).tryReadFully(buffer, start, length, allowEndOfInput)
    }

    override fun tryPeekFully(buffer: ByteArray?, start: Int, length: Int, allowEndOfInput: Boolean): Boolean {
        return (delegate as ExtractorInput).tryPeekFully(buffer, start, length, allowEndOfInput)
    }

    /**
     * Unlike position and length, the remaining byte count is passed through without subtracting
     * the offset.
     */
    override fun getBytesRemaining(): Long {
        return (delegate as ExtractorInput).getBytesRemaining()
    }

    override fun onResults(query: String?, results: ArrayList<*>?) {
        (delegate as ContactSearchFragment).mainHandler.post(UiRunnable(2, this, results))
        // Here the offset is a start time in wall-clock milliseconds, so the logged time is the
        // time since the search began; results must not be null, because its size is read.
        val elapsedTime = System.currentTimeMillis() - offset
        AppLogger.log("query:$query, result: ${results!!.size},time used:$elapsedTime")
    }

    fun hasShownShowcase(): Boolean {
        // An offset of -1 means no showcase id, so this returns false without reading preferences;
        // otherwise the key is "hasShot" followed by the offset.
        return offset != -1L && (delegate as Context).getSharedPreferences("showcase_internal", 0).getBoolean("hasShot$offset", false)
    }

    /**
     * Reads lines until an empty one, splitting each at the first colon after the first character
     * into a name and a value. The offset is the remaining line budget.
     */
    fun readHeaders(): Headers {
        val builder = HeadersBuilder()
        while (true) {
            val line = (delegate as LineReader).readLine(offset)
            // The offset is the limit passed to readLine and shrinks by each line's length; a
            // budget of 8192 after a 20-character line leaves 8172.
            offset -= line.length.toLong()
            if (line.length == 0) {
                return builder.build()
            }
            // Searching from index 1 skips a leading colon, so ":path:x" splits at index 5 into
            // ":path" and "x".
            val index = line.indexOf(':', 1)
            if (index != -1) {
                builder.add(line.substring(0, index), line.substring(index + 1))
            } else if (line[0] == ':') {
                builder.add("", line.substring(1))
            } else {
                builder.add("", line)
            }
        }
    }

    /**
     * Collects the exception and throws the first pending one, with later ones suppressed,
     * once 100 ms have passed since it was first seen.
     */
    fun throwWhenDue(exception: Exception) {
        val now = SystemClock.elapsedRealtime()
        // The first exception opens a window with a deadline 100 ms from now.
        if ((delegate as Exception?) == null) {
            delegate = exception
            offset = 100L + now
        }
        // Calls before the deadline return without storing their exception; only the one passed on
        // the due call is added as suppressed. If the first arrives at 1000, a call at 1050
        // returns and a call at 1120 throws.
        if (now >= offset) {
            val pending = delegate as Exception
            if (pending !== exception) {
                pending.addSuppressed(exception)
            }
            val toThrow = delegate as Exception
            // Clearing the delegate lets the next exception open a new window.
            delegate = null
            throw toThrow
        }
    }
}
