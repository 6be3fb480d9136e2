/*
 * Holds a card's encrypted token, key string, expiry and millisecond timestamps.
 */
package app.feed.query

data class CardWebAppInitToken(
  val cardIuid: String,

  val containerIuid: String,

  val encryptedToken: String,

  val keySc: String,

  val expiryTimeMs: Long,

  val createdAt: Long,

  val lastUpdatedTime: Long
)
