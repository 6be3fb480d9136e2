/*
 * Optional cover colour and photo; UserIc.toIContact turns it into a Cover.
 */
package app.feed.query

data class UserCover(
  val color: String?,
  val photo: UserPhoto?
)
