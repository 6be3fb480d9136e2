/*
 * toPhoto copies these nullable fields into a new Photo; UserIc uses it for profile and cover
 * photos.
 */
package app.feed.query

import com.bravatix.models.Photo

data class UserPhoto(
  val url: String?,
  val thumbnailUrl: String?,
  val data: String?,
  val label: String?,
  val hash: String?
) {
  fun toPhoto(): Photo = Photo().apply {
    setUrl(url)
    setmThumNailUrl(thumbnailUrl)
    setData(data)
    setLabel(label)
    setHash(hash)
  }
}
