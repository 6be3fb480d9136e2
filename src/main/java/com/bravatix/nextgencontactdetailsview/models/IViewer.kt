package com.bravatix.nextgencontactdetailsview.models

import com.bravatix.models.IContact
import com.bravatix.models.IUserRole
import java.io.Serializable

/**
 * Who looks at a document: the signed-in user and the role they hold in the space it belongs
 * to; the role decides what they may do with it.
 */
data class IViewer(val role: IUserRole?, val user: IContact?) : Serializable
