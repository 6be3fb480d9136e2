package app.feed.query

/**
 * visibility stays a nullable Int and is passed to Organization as it is.
 */
data class UserOrg(
  val company: String?,
  val label: String?,
  val position: String?,
  val department: String?,
  val visibility: Int?
)
