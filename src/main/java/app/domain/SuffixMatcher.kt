package app.domain

import com.bravatix.utils.ReportLogListener
import com.eltavik.registration.RegistrationStep1

/**
 * The listener of a problem report (AppUtils2.reportProblem) and of the registration's Facebook
 * user request: nothing is done when either ends.
 */
class SuffixMatcher(@JvmField val type: Int) : ReportLogListener, social.GraphUserCallback {

    /**
     * The arguments are ignored, and this always builds a matcher of type 6.
     */
    constructor(registrationStep: RegistrationStep1, source: Any?) : this(6)

    override fun onComplete3() {}

    override fun onError() {}

    /** Type 6 (the registration's Facebook "me" request): nothing is done with the answer. */
    override fun onCompleted(user: social.GraphUser?, response: social.FacebookResponse?) {}

    /**
     * Only type 7 gets its own name, and every other type uses the default.
     */
    override fun toString(): String = when (type) {
        7 -> "IdentityFunction"
        else -> super.toString()
    }

    companion object {
        /**
         * Binary search of [publicSuffixListBytes], a sorted list of newline separated rows, for the row
         * equal to the labels of [domain] from index [slice] on, joined by dots.
         */
        fun lookupSuffix(
            publicSuffixListBytes: ByteArray,
            domain: Array<ByteArray>,
            slice: Int
        ): String? {
            var pos = 0
            var end = publicSuffixListBytes.size
            while (pos < end) {
                // Start at the midpoint and walk back to the previous newline to find where that
                // row starts. If the walk reaches -1, the row is the first one.
                var nextNewline = (pos + end) / 2
                while (nextNewline > -1) {
                    if (publicSuffixListBytes[nextNewline] == NEWLINE) break
                    nextNewline--
                }
                val start = nextNewline + 1
                var split = start + 1
                // Every row, including the last, must end with a newline, or this scan runs past
                // the array. Rows are assumed to be at least one byte long.
                while (publicSuffixListBytes[split] != NEWLINE) {
                    split++
                }
                val publicSuffixLength = split - start
                var compareResult = 0
                var currentLabelStart = slice
                var expectDot = false
                var searchLabelStart = 0
                var publicSuffixIndex = 0
                while (true) {
                    val searchLabelByte: Int
                    if (expectDot) {
                        // 0x2e is the dot that is compared between two labels.
                        searchLabelByte = 0x2e
                        expectDot = false
                    } else {
                        // Bytes are compared as unsigned values, 0 to 255, on both sides.
                        searchLabelByte = domain[currentLabelStart][searchLabelStart].toInt() and 0xff
                    }
                    compareResult = searchLabelByte - (publicSuffixListBytes[start + publicSuffixIndex].toInt() and 0xff)
                    if (compareResult != 0) {
                        break
                    }
                    publicSuffixIndex++
                    searchLabelStart++
                    if (publicSuffixIndex == publicSuffixLength) {
                        // The whole row has been compared, and the domain may still have bytes
                        // left.
                        break
                    }
                    // The current label still has bytes to compare.
                    if (domain[currentLabelStart].size != searchLabelStart) continue
                    if (currentLabelStart == domain.size - 1) {
                        // The last label is used up, though the row may still have bytes left.
                        break
                    }
                    // Go on with the next label, separated by a dot.
                    currentLabelStart++
                    expectDot = true
                    // This is -1 because the dot comparison on the next pass increments it to 0
                    // for the first byte of the next label.
                    searchLabelStart = -1
                }
                when {
                    compareResult < 0 -> {
                        // The label from the search value is before the current row in the table. Search the
                        // top half of the table.
                        end = nextNewline
                    }
                    compareResult > 0 -> {
                        // The label from the search value is after the current row in the table. Search the
                        // bottom half of the table.
                        pos = split + 1
                    }
                    else -> {
                        // Number of bytes of the current row left to compare against.
                        val searchLimit = publicSuffixLength - publicSuffixIndex

                        // Number of bytes from search label left to compare against.
                        var searchByteCount = domain[currentLabelStart].size - searchLabelStart
                        // Dots between the remaining labels are not counted here.
                        for (i in currentLabelStart + 1..domain.lastIndex) {
                            searchByteCount += domain[i].size
                        }
                        when {
                            // For example, labels ["co", "uk"] against the row "co.uk" compare c,
                            // o, the dot, u and k. The row ends with both counts at 0, so the row
                            // is returned.
                            searchByteCount < searchLimit -> end = nextNewline
                            searchByteCount > searchLimit -> pos = split + 1
                            else -> {
                                // The whole row matches.
                                return String(
                                    bytes = publicSuffixListBytes,
                                    offset = start,
                                    length = publicSuffixLength,
                                    charset = Charsets.UTF_8,
                                )
                            }
                        }
                    }
                }
            }

            // No row matched. An empty table returns here at once.
            return null
        }
    }
}

/**
 * Byte value 10 is the newline that ends every row of the suffix table.
 */
private const val NEWLINE: Byte = 10
