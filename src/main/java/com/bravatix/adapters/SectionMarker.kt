package com.bravatix.adapters

/**
 * A section row of the user list: the header or the sub-header plank shown above the users.
 */
class SectionMarker private constructor() : AbstractAdapterHelper() {
    companion object {
        @JvmField
        val headerMarker = SectionMarker()

        @JvmField
        val subHeaderMarker = SectionMarker()
    }
}
