package com.bravatix.activities

/**
 * Base of the secondary screens. It adds nothing to [BaseActivity]: its subclasses use the
 * same members (mActivity, mAnalytics, mIntouchAccountManager, initToolbar).
 */
open class BaseActivity2 : BaseActivity()
