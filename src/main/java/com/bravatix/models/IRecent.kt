/*
 * Stores recently accessed contacts in recents, indexed on last_access_time; companion helpers
 * read single columns from a raw Cursor, and toFrequents builds ContactActionParams.
 */
package com.bravatix.models

import app.feed.ContactActionParams

import android.database.Cursor

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "recents",
    indices = [Index(value = ["last_access_time"])]
)
/**
 * An id of 0 lets Room assign the next key on insert.
 */
data class IRecent(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val user_iuid: String?,
    val icontact_id: String?,
    val type: String?,
    val iContact: IContact?,
    val frequency_count: Int,
    val last_access_time: Long,
    var pinned: Boolean,     // Contact may be pinned or unpinned whenever.
    var call_frequency: Int,
) {

    companion object {
        /**
         * Any exception, such as from a missing column, gives null.
         */
        fun readIContactJsonFromCursor(cursor: Cursor): String? {
            return try {
                cursor.getString(cursor.getColumnIndex("iContact"))
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Only a stored 1 counts as pinned; any other value or read failure gives false.
         */
        fun readPinnedStatusFromCursor(cursor: Cursor): Boolean {
            return try {
                cursor.getInt(cursor.getColumnIndex("pinned")) == 1
            } catch (e: Exception) {
                false
            }
        }

        fun readRecentIdFromCursor(cursor: Cursor): Int? {
            return try {
                cursor.getInt(cursor.getColumnIndex("id"))
            } catch (e: Exception) {
                null
            }
        }

    }

    /**
     * Copying to locals lets the null checks smart-cast; without both user and contact, null is
     * returned.
     */
    fun toFrequents(): ContactActionParams? {
        val uiuid = this.user_iuid
        val iContact = iContact
        if (uiuid != null && iContact != null) {
            return ContactActionParams(uiuid, iContact, pinned, false)
        }
        return null
    }
}
