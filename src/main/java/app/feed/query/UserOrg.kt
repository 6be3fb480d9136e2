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
) {
  /**
   * The order the DAO row readers (UserInfoDao, ProfileCardQuery, ContactPagingSource) pass the
   * columns in: visibility third, ahead of position and department.
   */
  constructor(company: String?, label: String?, visibility: Int?, position: String?, department: String?) :
      this(company, label, position, department, visibility)
}
