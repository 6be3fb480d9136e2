/*
 * Plain record of five photo fields, any of which may be null.
 */
package app.feed.query

data class UserContactPhoto(
  val photo_rl: String?,
  val photo_thumbnail_url: String?,
  val photo_data: String?,
  val photo_label: String?,
  val photo_hash: String?
)
