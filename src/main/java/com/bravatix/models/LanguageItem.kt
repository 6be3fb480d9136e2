/*
 * Models the entries of a language list, where each entry is either a selectable language option
 * or a separator.
 */
package com.bravatix.models

sealed class LanguageItem {
    data class LanguageOption(
        val title: String, 
        val subtitle: String, 
        val LangCode: String,
        val isDefault: Boolean = false,
        val isFrequent: Boolean = false,
        val isTransLationReqCandidate: Boolean = false
    ) : LanguageItem()
    object Separator : LanguageItem()
}
