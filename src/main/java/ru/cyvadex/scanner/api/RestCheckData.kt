/*
 * Gson-mapped envelope for check responses. It holds a status, a generic info payload, a list of
 * other tickets, first-entrance data and a message. Every parameter has a default, so Kotlin also
 * emits a no-argument constructor that Gson can use, leaving absent JSON fields at these defaults.
 * equals and hashCode cover all five fields.
 */
package ru.cyvadex.scanner.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RestCheckData<T>(
    @SerializedName("status")
    val status: RestStatusEnum = RestStatusEnum.EMPTY,
    @SerializedName("info")
    val info: T? = null,
    @SerializedName("tickets")
    val tickets: List<RestOtherTicket>? = null,
    @SerializedName("firstEntrance")
    val firstEntrance: RestTicketFirstEntrance? = null,
    //Результат запроса
    @SerializedName("message")
    val message: String? = null
) : Serializable {

    override fun toString(): String {
        return "RestCheckData(status=$status, info=$info, tickets=$tickets, firstEntrance=$firstEntrance, message=$message)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RestCheckData<*>) return false
        // Status is compared by reference, so two envelopes are equal only when they hold the same
        // status instance.
        if (status !== other.status) return false
        if (info != other.info) return false
        if (tickets != other.tickets) return false
        if (firstEntrance != other.firstEntrance) return false
        if (message != other.message) return false
        return true
    }

    /**
     * Combines the same five fields as equals, in the same order, with 31 as the multiplier and 0
     * for null, so equal envelopes hash equally.
     */
    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + (info?.hashCode() ?: 0)
        result = 31 * result + (tickets?.hashCode() ?: 0)
        result = 31 * result + (firstEntrance?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }


}
