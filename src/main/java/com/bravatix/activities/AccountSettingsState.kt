package com.bravatix.activities

/**
 * What AccountSettingsActivity shows: the current username (the account's display id) and the
 * verified phone numbers, first from the preferences and then from the verified_ids answer.
 */
class AccountSettingsState {
    @JvmField
    var currentUsername: String? = null

    @JvmField
    var verifiedIds: List<String> = emptyList()
}
