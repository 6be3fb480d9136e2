/*
 * Pairs a phone number with its matched IContact and a last-update timestamp.
 */
package com.bravatix.models

data class CallerIdData(
    val number: String,
    val iContact: IContact,
    val lastUpdateTime: Long
)
