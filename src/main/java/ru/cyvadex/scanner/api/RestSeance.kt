/*
 * Models one show read from JSON. Its start time arrives as "dd.MM.yyyy HH:mm" text, which
 * SeanceDateAdapter parses into a Date. The derived strings build on each other: seanceStart
 * formats that Date back with the same pattern, seanceTitle puts it before the event name, and
 * fullTitle adds the hall name. equals, hashCode and toString cover only the six constructor
 * fields.
 */
package ru.cyvadex.scanner.api

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class RestSeance(
        @SerializedName("show_id")
        val seanceId: Int,

        @SerializedName("show_start")
        @JsonAdapter(SeanceDateAdapter::class)
        val seanceStartDate: Date,

        @SerializedName("hall_id")
        val hallId: Int,

        @SerializedName("hall_name")
        val hallTitle: String,

        @SerializedName("event_id")
        val eventId: Int,

        @SerializedName("event_name")
        val eventTitle: String

) : Serializable {

    // A new formatter on each access
    private val sdf: SimpleDateFormat
        get() = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

    /**
     * Recomputed on each read, so the text follows the device's current default locale and time
     * zone.
     */
    val seanceStart: String
        get() = sdf.format(seanceStartDate)

    val seanceTitle: String
        get() = "$seanceStart $eventTitle"

    /**
     * With seanceTitle "<start> Concert" and hallTitle "Hall 1", the result is "<start> Concert,
     * Hall 1".
     */
    val fullTitle: String
        get() = "$seanceTitle, $hallTitle"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RestSeance) return false

        if (seanceId != other.seanceId) return false
        if (seanceStartDate != other.seanceStartDate) return false
        if (hallId != other.hallId) return false
        if (hallTitle != other.hallTitle) return false
        if (eventId != other.eventId) return false
        if (eventTitle != other.eventTitle) return false

        return true
    }

    override fun hashCode(): Int {
        var result = seanceId
        result = 31 * result + seanceStartDate.hashCode()
        result = 31 * result + hallId
        result = 31 * result + hallTitle.hashCode()
        result = 31 * result + eventId
        result = 31 * result + eventTitle.hashCode()
        return result
    }

    override fun toString(): String {
        return "RestSeance(seanceId=$seanceId, seanceStartDate=$seanceStartDate, hallId=$hallId, hallTitle=$hallTitle, eventId=$eventId, eventTitle=$eventTitle)"
    }


}
