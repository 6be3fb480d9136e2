/*
 * Response shape with an optional detections list, each entry holding a nullable phone, email and
 * three other string fields.
 */
package com.bravatix.contacts

import androidx.annotation.Keep

@Keep
internal data class MatchFinderResponse (
    val detections : List<MatchFinderData>?
){
    @Keep
    data class MatchFinderData (
        val phone : String?,
        val email : String?,
        val user_iuid : String?,
        val icontact_id : String?,
        val mci : String?
    )
}
