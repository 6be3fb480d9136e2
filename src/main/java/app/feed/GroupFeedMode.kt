package app.feed

import app.support2.ObfuscationHelpers

/**
 * Activity mode "topic": entries are grouped by topic.
 */
class GroupFeedMode : ObfuscationHelpers(0) {
    override fun describeState(): String = "topic"
}
