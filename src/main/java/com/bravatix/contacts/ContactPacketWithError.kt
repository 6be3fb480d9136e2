/*
 * Carries an optional ContactPacket together with an optional HTTP status and error message.
 */
package com.bravatix.contacts

import androidx.annotation.Keep
import com.bravatix.models.ContactPacket

@Keep
internal data class ContactPacketWithError(
    val httpStatus: Int?,
    val errorMsg : String?,
    val contactPacket : ContactPacket?){

}
