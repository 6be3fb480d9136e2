/*
 * Holds the cover colour and the cover photo fields that UserContactCache embeds with the prefix
 * cover_, so color is stored in the column cover_color.
 */
package app.feed.query

import androidx.room.ColumnInfo

data class UserContactCover(

  @ColumnInfo(name = "color")
  val color: String?,

  @ColumnInfo(name = "cover_url")
  val cover_url: String?,

  @ColumnInfo(name = "cover_thumbnail_url")
  val cover_thumbnail_url: String?,

  @ColumnInfo(name = "cover_data")
  val cover_data: String?,

  @ColumnInfo(name = "cover_photo_label")
  val cover_photo_label: String?,

  @ColumnInfo(name = "cover_hash")
  val cover_hash: String?


)
