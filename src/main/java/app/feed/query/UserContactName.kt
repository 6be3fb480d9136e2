/*
 * Holds the name parts that UserContactCache embeds with the prefix name_, so given is stored in
 * the column name_given of user_contacts.
 */
package app.feed.query

import androidx.room.ColumnInfo

data class UserContactName(
  @ColumnInfo(name = "given")
  val given: String?,

  @ColumnInfo(name = "family")
  val family: String?,

  @ColumnInfo(name = "middle")
  val middle: String?,

  @ColumnInfo(name = "prefix")
  val prefix: String?,

  @ColumnInfo(name = "suffix")
  val suffix: String?,

  @ColumnInfo(name = "nickname")
  val nickname: String?
)
