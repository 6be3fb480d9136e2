/*
 * Nullable name parts, which UserIc.toIContact copies one-to-one into a Name.
 */
package app.feed.query

data class UserName(
  val given: String?,
  val family: String?,
  val middle: String?,
  val prefix: String?,
  val suffix: String?,
  val nickname: String?
)
