/*
 * One row of server_pool; a null id lets Room assign the key on insert, and eventTs sets the order
 * in which getNext returns rows.
 */
package ru.cyvadex.scanner.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "server_pool")
data class ServerPoolItemEntity(
        @PrimaryKey(autoGenerate = true) val id: Int?,
        @ColumnInfo(name = "seance_nid") val seanceNid: Int,
        @ColumnInfo(name = "barcode") val barcode: String,
        @ColumnInfo(name = "status") val status: Int,
        @ColumnInfo(name = "event_ts") val eventTs: Date
)
