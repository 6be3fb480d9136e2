/*
 * Presents a window of a ListBuilder root's elements, reading them from the shared backing array
 * at offset plus a view-relative index and sending every structural change up through the parent
 * chain to the root. Each view keeps its own modCount, copied from the root when the view is
 * built, and nearly every call compares it with root.modCount, throwing
 * ConcurrentModificationException on a mismatch. Inserts and removals bump the view's counter,
 * delegate to the parent or root with an absolute root index, then adjust length. After an insert,
 * the view also re-reads root.array into backing.
 */
package app.collections

import D2.subarrayContentEquals
import D2.subarrayContentToString
import Z7.ListBase
import Z7.ListIndexChecks
import e2.terminateCollectionToArray
import java.io.Serializable
import java.util.Arrays
import java.util.ConcurrentModificationException
import java.util.RandomAccess

/**
 * SubList backed by the array of a common [root] list
 * at a given [offset] and with a given [length].
 *
 * All the structural modifications are ultimately performed on the [root] list (through [parent], if any)
 * at the specified [offset] plus index.
 *
 * @param backing the root array content reference.
 * @param offset the subList offset in the root list.
 * @param length the subList size.
 * @param parent the parent's subList or null when the subList is taken directly from [root].
 * @param root the root [ListBuilder] holding actual elements.
 */
class SubListView<E>(
    var backing: Array<E>,
    val offset: Int,
    var length: Int,
    val parent: SubListView<E>?,
    val root: ListBuilder<E>
) : ListBase<E>(), RandomAccess, Serializable {

    init {
        // A view built after a root change starts in step. One whose root has changed since fails
        // every checked call.
        modCount = root.modCount
    }

    override val size: Int
        get() {
            // Even reading size on a stale view throws rather than returning an outdated length.
            checkForComodification()
            return length
        }

    override fun get(index: Int): E {
        checkForComodification()
        ListIndexChecks.checkElementIndex(index, length)
        // The index is relative to the view: with offset 3, index 2 reads backing[5].
        return backing[offset + index]
    }

    override fun set(index: Int, element: E): E {
        // The writability check comes first, so a read-only root throws
        // UnsupportedOperationException even on a stale view. set is not structural, so it leaves
        // modCount alone.
        checkWritable()
        checkForComodification()
        ListIndexChecks.checkElementIndex(index, length)
        val old = backing[offset + index]
        backing[offset + index] = element
        return old
    }

    override fun indexOf(element: E): Int {
        checkForComodification()
        for (i in 0 until length) {
            // Returns a view-relative index, comparing with == (equals, null-aware).
            if (backing[offset + i] == element) return i
        }
        return -1
    }

    override fun lastIndexOf(element: E): Int {
        checkForComodification()
        for (i in length - 1 downTo 0) {
            if (backing[offset + i] == element) return i
        }
        return -1
    }

    override fun isEmpty(): Boolean {
        checkForComodification()
        return length == 0
    }

    /* ---------------- Add ---------------- */

    override fun add(element: E): Boolean {
        checkWritable()
        checkForComodification()
        // Appending inserts at the root position just past this view's end: offset 2 and length 3
        // insert at root index 5.
        insertElement(offset + length, element)
        return true
    }

    override fun add(index: Int, element: E) {
        checkWritable()
        checkForComodification()
        // A position index may equal length, which means appending.
        ListIndexChecks.checkPositionIndex(index, length)
        insertElement(offset + index, element)
    }

    override fun addAll(elements: Collection<E>): Boolean {
        checkWritable()
        checkForComodification()
        // n is read before inserting. An empty collection returns false, yet insertCollection
        // still runs and bumps modCount.
        val n = elements.size
        insertCollection(offset + length, elements, n)
        return n > 0
    }

    override fun addAll(index: Int, elements: Collection<E>): Boolean {
        checkWritable()
        checkForComodification()
        ListIndexChecks.checkPositionIndex(index, length)
        val n = elements.size
        insertCollection(offset + index, elements, n)
        return n > 0
    }

    /* ---------------- Remove ---------------- */

    override fun removeAt(index: Int): E {
        checkWritable()
        checkForComodification()
        ListIndexChecks.checkElementIndex(index, length)
        return removeElementAt(offset + index)
    }

    override fun remove(element: E): Boolean {
        checkWritable()
        checkForComodification()
        // indexOf gives a view-relative index, which removeAt offsets again, and only the first
        // match is removed.
        val index = indexOf(element)
        if (index >= 0) {
            removeAt(index)
            return true
        }
        return false
    }

    override fun clear() {
        checkWritable()
        checkForComodification()
        // Clears the whole window. For an empty view, removeElementRange leaves modCount
        // unchanged.
        removeElementRange(offset, length)
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        checkWritable()
        checkForComodification()
        // A predicate of false removes members of elements, while retainAll's true removes
        // non-members.
        return removeAllInRange(offset, length, elements, false) > 0
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        checkWritable()
        checkForComodification()
        return removeAllInRange(offset, length, elements, true) > 0
    }

    override fun iterator(): MutableIterator<E> =
        listIterator(0)

    override fun listIterator(): MutableListIterator<E> =
        listIterator(0)

    override fun listIterator(index: Int): MutableListIterator<E> {
        checkForComodification()
        ListIndexChecks.checkPositionIndex(index, length)
        return SubListIterator(this, index)
    }


    /**
     * No comodification check happens here. The child's offset is absolute in the root: offset 4
     * with subList(1, 3) gives offset 5 and length 2. Passing this as parent makes the child's
     * changes update this view's length too.
     */
    override fun subList(fromIndex: Int, toIndex: Int): MutableList<E> {
        ListIndexChecks.checkRangeIndexes(fromIndex, toIndex, length)
        return SubListView(
            backing,
            offset + fromIndex,
            toIndex - fromIndex,
            this,
            root
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> toArray(array: Array<T>): Array<T> {
        checkForComodification()
        // A too-small array is replaced by a new one of the same runtime type, holding exactly
        // length elements. The end bound offset + length is exclusive.
        if (array.size < length) {
            return Arrays.copyOfRange(backing, offset, length + offset, array.javaClass)
        }
        (backing as Array<T>).copyInto(array, 0, offset, length + offset)
        terminateCollectionToArray(length, array)
        return array
    }

    @Suppress("UNCHECKED_CAST")
    override fun toArray(): Array<Any?> {
        checkForComodification()
        // The copy covers exactly the view's elements.
        return backing.copyOfRange(offset, length + offset) as Array<Any?>
    }


    override fun equals(other: Any?): Boolean {
        checkForComodification()
        // Identity short-circuits. Otherwise any List is compared element by element against this
        // window.
        return other === this || other is List<*> && backing.subarrayContentEquals(
            offset,
            length,
            other
        )
    }


    override fun hashCode(): Int {
        checkForComodification()
        // Follows the List hash rule, starting at 1 and taking result * 31 + element hash, with
        // null counting 0: [1, 2] gives (1*31+1)*31+2 = 994.
        var result = 1
        for (i in 0 until length) {
            val element = backing[offset + i]
            result = result * 31 + (element?.hashCode() ?: 0)
        }
        return result
    }


    override fun toString(): String {
        checkForComodification()
        return backing.subarrayContentToString(offset, length, this)
    }


    fun checkWritable() {
        if (root.isReadOnly) throw UnsupportedOperationException()
    }

    fun checkForComodification() {
        if (root.modCount != modCount) throw ConcurrentModificationException()
    }

    fun insertCollection(index: Int, elements: Collection<E>, n: Int) {
        // The index is already absolute in the root, so it passes up unchanged. Each ancestor view
        // bumps its own count and grows its length on the way to the root.
        modCount++
        if (parent != null) parent.insertCollection(index, elements, n)
        else root.insertCollection(index, elements, n)
        // Afterwards reads go through whatever array the root holds after the insert.
        backing = root.array
        length += n
    }

    fun insertElement(index: Int, element: E) {
        modCount++
        if (parent != null) parent.insertElement(index, element)
        else root.insertElement(index, element)
        backing = root.array
        length += 1
    }

    fun removeElementAt(index: Int): E {
        modCount++
        val result = if (parent != null) parent.removeElementAt(index)
        else root.removeElementAt(index)
        length -= 1
        return result
    }


    fun removeElementRange(rangeOffset: Int, rangeLength: Int) {
        if (rangeLength > 0) modCount++
        if (parent != null) parent.removeElementRange(rangeOffset, rangeLength)
        else root.removeElementRange(rangeOffset, rangeLength)
        length -= rangeLength
    }

    /**
     * Removes the elements of the given range that are contained in [elements] when [predicate] is false,
     * or those that are not contained in it when [predicate] is true.
     *
     * @return the number of removed elements.
     */
    fun removeAllInRange(
        rangeOffset: Int,
        rangeLength: Int,
        elements: Collection<E>,
        predicate: Boolean
    ): Int {
        val n =
            if (parent != null) parent.removeAllInRange(rangeOffset, rangeLength, elements, predicate)
            else root.removeAllInRange(rangeOffset, rangeLength, elements, predicate)
        // Unlike the insert path, the counter is bumped after delegation and only when something
        // was removed.
        if (n > 0) modCount++
        length -= n
        return n
    }
}
