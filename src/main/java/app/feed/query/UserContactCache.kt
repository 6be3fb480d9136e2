/*
 * Caches a contact profile as one Room row in user_contacts, keyed by user_iuid. The name,
 * organization, cover, connection status and photo parts are flattened into prefixed columns
 * through @Embedded. Times, visibility and mute values are kept as strings and parsed back when
 * toIContact builds a fresh IContact. fromIContact goes the other way and copies an IContact onto
 * this existing row in place.
 */
package app.feed.query

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.bravatix.models.ConnectionStatus
import com.bravatix.models.Cover
import com.bravatix.models.IContact
import com.bravatix.models.Name
import com.bravatix.models.Organization
import com.bravatix.models.Photo
import com.bravatix.utils.AppUtils


/**
 * Room builds rows through this primary constructor, and every column except user_iuid and
 * last_action_time may be null.
 */
@Entity(tableName = "user_contacts")
data class UserContactCache constructor(
  @PrimaryKey
  @ColumnInfo(name = "user_iuid")
  val user_iuid: String, // not nullable as this is like the primary key for this entity

  @ColumnInfo(name = "mci")
  var mci: String?,

  @ColumnInfo(name = "iid")
  var iid: String?,

  @ColumnInfo(name = "i_contact_id")
  var i_contact_id: String?,

  @ColumnInfo(name = "contact_id")
  var contact_id: String?,

  @ColumnInfo(name = "last_action_time")
  val last_action_time: Long,

  @Embedded(prefix = "name_")
  var name: UserContactName?,

  @Embedded(prefix = "organization_")
  var organization: ContactOrganization?,

  @ColumnInfo(name = "context")
  var context: String?,

  @ColumnInfo(name = "context_emoji")
  val context_emoji: String?,

  @ColumnInfo(name = "about_me")
  var about_me: String?,

  @Embedded(prefix = "cover_")
  var cover: UserContactCover?,

  @Embedded(prefix = "connection_status_")
  var connection_status: UserConnectionStatus?,

  @ColumnInfo(name = "user_type")
  var user_type: String?,

  @Embedded(prefix = "user_photo_")
  var user_photo: UserPhoto?,

  @ColumnInfo(name = "time_added")
  var time_added: String?,

  @ColumnInfo(name = "time_modified")
  var time_modified: String?

){
  @Ignore
  constructor(userIuid: String):this(
    user_iuid = userIuid,
    mci = null,
    iid = null,
    i_contact_id = null,
    contact_id = null,
    last_action_time = AppUtils.currentTime(),
    name = null,
    organization = null,
    context = null,
    context_emoji = null,
    about_me = null,
    cover = null,
    connection_status = null,
    user_type = null,
    user_photo = null,
    time_added = null,
    time_modified = null
  )

  /**
   * Each nested object (Name, Organization, Cover, ConnectionStatus, Photo) is always created,
   * with null fields wherever the matching embedded part is null.
   */
  fun toIContact(): IContact {
    val iContact = IContact()
    iContact.mci = mci
    iContact.user_iuid = user_iuid
    iContact.iid = iid
    iContact.icontact_id = i_contact_id
    // an unparsable contact id falls back to 0
    iContact.contact_id = try { if (AppUtils.hasValue(contact_id)) { contact_id?.toLong() } else { 0L } } catch (e: Exception) { 0L }
    iContact.name = Name(name?.given, name?.family, name?.prefix, name?.middle, name?.suffix, name?.nickname)
    iContact.organization = Organization(organization?.company).run {
      department = organization?.department
      label = organization?.organizationLabel
      position = organization?.position
      // Visibility is parsed with toInt, or is 0 when AppUtils.hasValue rejects the string; no
      // catch wraps this parse, so a non-numeric value such as "x" throws NumberFormatException
      // out of toIContact.
      visibility = if (AppUtils.hasValue(organization?.getVisibility())) { organization?.getVisibility()?.toInt() } else { 0 }
      this
    }
    iContact.context = context
    iContact.context_emoji = context_emoji
    iContact.about_me = about_me
    iContact.cover = Cover(cover?.color, Photo().apply {
      data = cover?.cover_data
      url = cover?.cover_url
      setmThumNailUrl(cover?.cover_thumbnail_url)
      label = cover?.cover_photo_label
      hash = cover?.cover_hash
    })
    // Mute time and level are parsed back from strings, for example "1500" becomes 1500L and "2"
    // becomes 2; a value that AppUtils.hasValue rejects becomes 0.
    iContact.connectionStatus = ConnectionStatus(connection_status?.forward, connection_status?.reverse, if (AppUtils.hasValue(connection_status?.mutedTime)) { connection_status?.mutedTime?.toLong() } else { 0 }, if (AppUtils.hasValue(connection_status?.muteLevel)) { connection_status?.muteLevel?.toInt() } else { 0 }).run {
      connectionIuid = connection_status?.connectionIuid
      this
    }
    iContact.type = user_type
    // Both timestamps follow the same rule: they are parsed with toLong, or set to 0 when
    // AppUtils.hasValue rejects the string.
    iContact.time_added = if (AppUtils.hasValue(time_added)) { time_added?.toLong() } else { 0 }
    iContact.time_modified = if (AppUtils.hasValue(time_modified)) { time_modified?.toLong() } else { 0 }
    iContact.photo = Photo(user_photo?.url, user_photo?.thumbnailUrl).apply {
      data = user_photo?.data
      label = user_photo?.label
      hash = user_photo?.hash
    }

    return iContact
  }


  /**
   * user_iuid, last_action_time and context_emoji are vals, so they keep their values. A nested
   * part is replaced only when the IContact has it, so a null name, organization, cover,
   * connection status or photo leaves the old cached part in place.
   */
  fun fromIContact(iContact : IContact){
    mci = iContact.mci
    iid = iContact.iid
    i_contact_id = iContact.icontact_id
    contact_id = iContact.contactId.toString()

    iContact.getName()?.let {
      val uname = UserContactName(
        it.givenName,
        it.familyName,
        it.middleName,
        it.prefix,
        it.suffix,
        it.nickname
      )
      name = uname
    }

    iContact.organization?.let {
      // Visibility is stored as text and parsed back in toIContact, so 3 round-trips as "3".
      val organization = ContactOrganization(it.company, it.label, it.position, it.department, it.visibility?.toString()  )
      this.organization = organization
    }

    iContact.cover?.let {
      val cover = UserContactCover(it.color, it.photo?.url, it.photo?.urlThumbnail, it.photo?.data, it.photo?.label, it.photo?.hash)
      this.cover = cover
    }

    iContact.connectionStatus?.let {
      val connectionStatus = UserConnectionStatus(it.forward, it.reverse, it.connectionIuid, it.mutedTime?.toString(), it.muteLevel?.toString())
      this.connection_status = connectionStatus
    }

    user_type = iContact.type

    iContact.photo?.let {
      val photo = UserPhoto(it.url, it.getmThumNailUrl(), it.data, it.label, it.hash)
      this.user_photo = photo
    }

    // Unlike the nested parts, the timestamps are always overwritten, so a null time stores null
    // instead of keeping the old string.
    time_added = iContact.time_added?.toString()
    time_modified = iContact.time_modified?.toString()

    context = iContact.getContext()
    about_me = iContact.about_me
  }
}
