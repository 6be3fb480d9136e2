/*
 * Room entity for the call_logs table, with one row per activity. The companion's column-name
 * constants are shared by the field annotations and the data4 index, so all of them always name
 * the same columns.
 */
package com.bravatix.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The data4 index speeds up queries that filter or sort on that column, at the cost of extra work
 * on each write.
 */
@Entity(
    tableName = "call_logs",
    indices = [Index(value = [ICallLog.COLUMN_NAME_DATA4])])
data class ICallLog(

    @PrimaryKey
    @ColumnInfo(name = COLUMN_NAME_ID)
    val _id: Long,

    @ColumnInfo(name = COLUMN_NAME_ACTIVITY_TYPE)
    val activity_type: String,

    @ColumnInfo(name = COLUMN_NAME_WITH_WHOM)
    var with_whom: IContact?,

    @ColumnInfo(name = COLUMN_NAME_WITH_WHOM_ICONTACT_ID)
    var with_whom_icontactid: String?,

    @ColumnInfo(name = COLUMN_NAME_OWNER)
    var owner: IContact?,

    @ColumnInfo(name = COLUMN_NAME_END_TIME)
    var end_time: Long,

    @ColumnInfo(name = COLUMN_NAME_META_DATA_JSON)
    var meta_data_json: String?,

    @ColumnInfo(name = COLUMN_NAME_DATA0)
    var data0: String?,

    @ColumnInfo(name = COLUMN_NAME_DATA1)
    var data1: String?,

    @ColumnInfo(name = COLUMN_NAME_DATA2)
    var data2: String?,

    @ColumnInfo(name = COLUMN_NAME_DATA3)
    var data3: String?,

    @ColumnInfo(name = COLUMN_NAME_DATA4)
    var data4: String?,

    @ColumnInfo(name = COLUMN_NAME_LINK)
    var link: String?,

    @ColumnInfo(name = COLUMN_NAME_IS_PRIVATE)
    var is_private: Boolean,

    @ColumnInfo(name = COLUMN_NAME_IS_DELETED)
    var deleted: Boolean
) {
    /**
     * The constants are compile-time values so annotations can use them, and renaming one changes
     * the stored column and the schema.
     */
    companion object {
        const val COLUMN_NAME_ID = "_id"
        const val COLUMN_NAME_ACTIVITY_TYPE = "activity_type"
        const val COLUMN_NAME_WITH_WHOM = "with_whom"
        const val COLUMN_NAME_WITH_WHOM_ICONTACT_ID = "with_whom_icontactid"
        const val COLUMN_NAME_OWNER = "owner"
        const val COLUMN_NAME_END_TIME = "end_time"
        const val COLUMN_NAME_META_DATA_JSON = "meta_data_json"
        const val COLUMN_NAME_LINK = "link"
        const val COLUMN_NAME_IS_PRIVATE = "is_private"
        const val COLUMN_NAME_IS_DELETED = "deleted"
        const val COLUMN_NAME_DATA0 = "data0"
        const val COLUMN_NAME_DATA1 = "data1"
        const val COLUMN_NAME_DATA2 = "data2"
        const val COLUMN_NAME_DATA3 = "data3"
        const val COLUMN_NAME_DATA4 = "data4"
    }
}
