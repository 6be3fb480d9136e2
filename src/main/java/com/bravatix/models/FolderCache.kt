/*
 * Room table row caching one folder, keyed by folder_iuid, with a card IUID, JSON payload, fetch
 * time, last index and last-page flag.
 */
package com.bravatix.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Because the key is not generated, each folder gets one row, and timeLastFetch defaults to when
 * the object is built.
 */
@Entity(tableName = "folder_cache")
data class FolderCache(

    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "folder_iuid")
    val folderIuid: String,

    @ColumnInfo(name = "folder_name")
    val folderName: String,

    @ColumnInfo(name = "card_iuid")
    val cardIuid: String,

    @ColumnInfo(name = "time_last_fetch")
    val timeLastFetch: Long = System.currentTimeMillis(),

    @ColumnInfo(name = "data_json")
    val dataJson: String?,

    @ColumnInfo(name = "last_index")
    val lastIndex: Long,

    @ColumnInfo(name = "last_page")
    val lastPage: Boolean

)
