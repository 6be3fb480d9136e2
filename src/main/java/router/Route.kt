package router

import java.util.regex.Pattern

/**
 * One deep link template, such as "spaces://notice/{iuid}", and the activity it opens. The
 * names in braces become parameters taken from the matching path.
 */
class Route(
    @JvmField val activityClass: Class<*>,
    @JvmField val uriTemplate: String
) {
    /** 1: the activity class is opened directly. */
    @JvmField
    val type = 1

    /** Name of a static method of the activity that builds the intent; none for these routes. */
    @JvmField
    val methodName: String? = null

    @JvmField
    val parameters: Set<String>

    @JvmField
    val regex: Pattern

    init {
        val template = uriTemplate.substringBefore('?')
        val names = LinkedHashSet<String>()
        val pattern = StringBuilder("^")
        var last = 0
        val placeholder = Regex("\\{([^}]+)\\}")
        for (match in placeholder.findAll(template)) {
            pattern.append(Pattern.quote(template.substring(last, match.range.first)))
            pattern.append(PARAMETER)
            names.add(match.groupValues[1])
            last = match.range.last + 1
        }
        pattern.append(Pattern.quote(template.substring(last))).append("$")
        parameters = names
        regex = Pattern.compile(pattern.toString())
    }

    companion object {
        private const val PARAMETER = "([a-zA-Z0-9_#'!+%~,\\-.@$:]+)"

        /**
         * The text a route's regex is matched against: scheme, host and path, without the query.
         */
        @JvmStatic
        fun schemeHostAndPath(uri: Uri2): String = uri.scheme + "://" + uri.host + uri.path
    }
}
