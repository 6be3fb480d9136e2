package app.protos

import app.versions.BaseVersion

class Version2 : BaseVersion {
    companion object {
        @JvmField
        val CURRENT = Version2(1, 0, 7)

        init {
            // Empty instance created and discarded during class initialization
            Version2()
        }
    }

    /**
     * Numbers go unchanged to BaseVersion, as 1, 0, 7 does for CURRENT.
     */
    constructor(vararg numbers: Int) : super(*numbers)
}
