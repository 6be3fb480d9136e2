package com.bravatix.activities

/** Base of the camera screen that takes cover and contact photos; it adds nothing to [BaseActivity]. */
open class CoverPhoto : BaseActivity()
