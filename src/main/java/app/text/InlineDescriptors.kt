/*
 * Marks a serial descriptor as inline only when it reports isInline and is also one of the four
 * descriptors listed in inlineDescriptors.
 */
package app.text

import app.serialization.TagInfo
import app.serialization.DocumentActions
import app.serialization.PhotoInfo2
import app.serialization.PermissionRationaleListener
import kotlinx.serialization.descriptors.SerialDescriptor

val inlineDescriptors = arrayOf(DocumentActions.descriptor, PhotoInfo2.descriptor, TagInfo.descriptor, PermissionRationaleListener.descriptor).toSet()

fun SerialDescriptor.isInlineDescriptor() = this.isInline && this in inlineDescriptors
