package app.feed

import com.bravatix.models.IContact

/**
 * As a data class, equals and copy cover all four fields.
 */
data class FrequentsUiData(
  val userIuid: String,
  val iContact: IContact,
  val pinned: Boolean,
  val isMyDome: Boolean)

/** The name IRecent.toFrequents() and the frequents actions use for a frequents chip. */
typealias ContactActionParams = FrequentsUiData
