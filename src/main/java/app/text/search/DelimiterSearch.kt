package app.text.search

import app.collections.CollectionUtils
import app.tuples.KeyValuePair
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.k_2

/**
 * Finds the next delimiter at or after the given index.
 * Mode 0 looks for any of the chars in [needles]; every other mode looks for any of the strings in it.
 * The result holds the position of the match and the length of the delimiter found there.
 */
class DelimiterSearch(
    val needles: Any?, // CharArray in mode 0, List<String> otherwise
    val ignoreCase: Boolean,
    val mode: Int
) : k_2(2), Function2<CharSequence, Int, KeyValuePair<Int, Int>?> {
    override fun invoke(charSequence: CharSequence, index: Int): KeyValuePair<Int, Int>? {
        when (mode) {
            0 -> {
                // A char delimiter is always one char long, so the length is fixed at 1; a
                // negative result from indexOfAny means no char was found.
                val foundIndex = StringUtils.indexOfAny(charSequence, (needles as CharArray), index, ignoreCase)
                return if (foundIndex < 0) null else KeyValuePair(foundIndex, 1)
            }
            else -> {
                val needles = needles as List<String>
                var match: KeyValuePair<Int, String>? = null

                // Optimization in case we are delimiting only by a single string
                if (!ignoreCase && needles.size == 1) {
                    // A single case-sensitive delimiter is searched in one call. This path passes
                    // index through as given, while the scan below clamps it.
                    val single = CollectionUtils.single(needles) as String
                    val indexOf = StringUtils.indexOf(charSequence, single, index, false, 4)
                    if (indexOf >= 0) {
                        match = KeyValuePair(indexOf, single)
                    }
                } else {
                    // A negative start index is treated as 0.
                    val start = if (index < 0) 0 else index

                    // Both ends are inclusive, so the scan also tries the position just past the
                    // last char. Positions are tried in ascending order, so the earliest match
                    // wins.
                    for (i in start..charSequence.length) {
                        // At one position, the first delimiter in list order wins, not the
                        // longest. For example, ["a", "ab"] on "ab" gives (0, 1).
                        val firstOrNull = needles.firstOrNull { delimiter ->
                            if (charSequence is String) {
                                StringUtils2.regionMatches(
                                    delimiter,
                                    0,
                                    ignoreCase,
                                    charSequence,
                                    i,
                                    delimiter.length
                                )
                            } else {
                                StringUtils.regionMatchesImpl(
                                    delimiter,
                                    0,
                                    charSequence,
                                    i,
                                    delimiter.length,
                                    ignoreCase
                                )
                            }
                        }

                        // The loop stops at the first position where any delimiter matches, so
                        // later positions are never tried.
                        if (firstOrNull != null) {
                            match = KeyValuePair(i, firstOrNull)
                            break
                        }
                    }
                }

                // The match is reported as its position and the length of the delimiter
                return if (match == null) null else KeyValuePair(match.key, match.value.length)
            }
        }
    }
}
