/*
 * Holds the header and subheader texts that ProfileHeaderHolder writes into its two text views.
 */
package com.fenvarix

data class PlankData(val headerText: String, val subheaderText: String)
