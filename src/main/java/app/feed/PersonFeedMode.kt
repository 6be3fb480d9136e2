package app.feed

import app.support2.ObfuscationHelpers

/**
 * Activity mode "contact": entries are grouped by the contact they come from.
 */
class PersonFeedMode : ObfuscationHelpers(0) {
    override fun describeState(): String = "contact"
}
