package app.callerid

import com.bravatix.models.IContact

/** The contact whose photo the caller-id card shows. */
class AvatarItem(val contact: IContact?)
