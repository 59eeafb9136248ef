/*
 * One downloaded ticket, read from JSON by Gson through the serialized names and stored by Room
 * under the column names; ticket_id becomes the primary key id, so inserting a ticket again
 * replaces its row.
 */
package ru.cyvadex.scanner.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import ru.cyvadex.scanner.api.SeanceDateAdapter
import java.util.Date

/**
 * status is the only var, so a row can be changed in place and written back through update;
 * show_start is parsed by SeanceDateAdapter instead of Gson's default Date handling.
 */
@Entity(tableName = "static_barcodes")
data class StaticBarcodeEntity(
        @PrimaryKey @ColumnInfo(name = "id") @SerializedName("ticket_id") val ticketId: Int,
        @ColumnInfo(name = "event_id") @SerializedName("event_id") val eventId: Int,
        @ColumnInfo(name = "event_name") @SerializedName("event_name") val eventName: String,
        @ColumnInfo(name = "show_id") @SerializedName("show_id") val seanceId: Int,
        @ColumnInfo(name = "show_start") @SerializedName("show_start") @JsonAdapter(SeanceDateAdapter::class) val seanceStartDate: Date,
        @ColumnInfo(name = "hall_id") @SerializedName("hall_id") val hallId: Int,
        @ColumnInfo(name = "hall_name") @SerializedName("hall_name") val hallName: String,
        @ColumnInfo(name = "barcode") @SerializedName("barcode") val barcode: String,
        @ColumnInfo(name = "status") @SerializedName("status") var status: Int) {
}
