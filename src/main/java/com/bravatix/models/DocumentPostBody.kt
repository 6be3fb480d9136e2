/*
 * Request body carrying a document iuid, parent, attachment and optional filename.
 */
package com.bravatix.models

class DocumentPostBody(

    var iuid: String?,
    val parent_iuid: String?,
    val attached_to_iuid: String?,
    val filename: String? = null
)
