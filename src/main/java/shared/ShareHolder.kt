package shared

/**
 * Holds the style builders of one coach mark (arrow, button, mark, text), so a new mark can take
 * its style from another one through the builders' copyFrom.
 */
class ShareHolder {
    var arrowBuilder: Any? = null
    var buttonBuilder: Any? = null
    var coachMarkBuilder: Any? = null
    var textBuilder: Any? = null
}
