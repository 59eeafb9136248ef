/*
 * Carries one set of entry counters from JSON: total, entered, came out, currently inside and not
 * entered. Each counter defaults to zero when the object is built without arguments. The JSON key
 * "in" is bound to the property inside, since in is a reserved word in Kotlin. RestStatisticTotal
 * groups four of these sets.
 */
package ru.cyvadex.scanner.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RestStatisticElem(
        @SerializedName("all")
        val all: Int = 0,

        @SerializedName("entered")
        val entered: Int = 0,

        @SerializedName("cameout")
        val cameout: Int = 0,

        @SerializedName("in")
        val inside: Int = 0,

        @SerializedName("notentered")
        val notentered: Int = 0

) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RestStatisticElem) return false

        if (all != other.all) return false
        if (entered != other.entered) return false
        if (cameout != other.cameout) return false
        if (inside != other.inside) return false
        if (notentered != other.notentered) return false

        return true
    }

    /**
     * Folds the five counters in declaration order with the multiplier 31. Int overflow simply
     * wraps.
     */
    override fun hashCode(): Int {
        var result = all
        result = 31 * result + entered
        result = 31 * result + cameout
        result = 31 * result + inside
        result = 31 * result + notentered
        return result
    }

    override fun toString(): String {
        return "RestStatisticElem(all=$all, entered=$entered, cameout=$cameout, inside=$inside, notentered=$notentered)"
    }


}
