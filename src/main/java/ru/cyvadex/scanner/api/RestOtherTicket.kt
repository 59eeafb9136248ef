/*
 * Holds one ticket record that Gson reads from JSON, with each field bound to its key by
 * @SerializedName and every field defaulting to an empty string. toString builds a display line
 * from sector, row and seat, and puts the cost on a second line. equals and hashCode compare all
 * five fields, so the private cost still counts.
 */
package ru.cyvadex.scanner.api

import com.google.gson.annotations.SerializedName

data class RestOtherTicket(

    @field:SerializedName("barcode")
    var barcode: String = "",

    @field:SerializedName("sector")
    var sector: String = "",

    @field:SerializedName("row")
    var row: String = "",

    @field:SerializedName("seat")
    var seat: String = "",

    @field:SerializedName("cost")
    private var cost: String = "")
{
    /**
     * Empty row, seat or cost parts are skipped, but sector is always written. For example, sector
     * "A", row "", seat "5" and cost "" give "A, место: 5".
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append(sector)
        if (!row.isEmpty()) {
            builder.append(", ряд: ")
            builder.append(row)
        }
        if (!seat.isEmpty()) {
            builder.append(", место: ")
            builder.append(seat)
        }
        if (!cost.isEmpty()) {
            builder.append("\nСтоимость: ")
            builder.append(cost)
        }
        return builder.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RestOtherTicket) return false
        if (barcode != other.barcode) return false
        if (sector != other.sector) return false
        if (row != other.row) return false
        if (seat != other.seat) return false
        if (cost != other.cost) return false

        return true
    }

    /**
     * Folds the same five fields as equals with the multiplier 31, so equal tickets hash alike.
     */
    override fun hashCode(): Int {
        var result = barcode.hashCode()
        result = 31 * result + sector.hashCode()
        result = 31 * result + row.hashCode()
        result = 31 * result + seat.hashCode()
        result = 31 * result + cost.hashCode()
        return result
    }
}
