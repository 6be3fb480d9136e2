/*
 * Request body with nullable fields, where only iuid can be reassigned.
 */
package com.bravatix.models

data class FolderPostBody (
    var iuid: String?,
    val parent_iuid: String?,
    val attached_to_iuid: String?,
    val filename: String?)
