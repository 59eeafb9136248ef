/*
 * Groups four RestStatisticElem counter sets under the JSON keys eticket, not_eticket, import and
 * all. The key "import" is bound to imported, since import is a Kotlin keyword. When the defaults
 * apply, each group is a zero-filled RestStatisticElem rather than null. Equality and hashing
 * delegate to the nested elements field by field.
 */
package ru.cyvadex.scanner.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RestStatisticTotal(
        @SerializedName("eticket")
        val eticket: RestStatisticElem = RestStatisticElem(),

        @SerializedName("not_eticket")
        val notEticket: RestStatisticElem = RestStatisticElem(),

        @SerializedName("import")
        val imported: RestStatisticElem = RestStatisticElem(),

        @SerializedName("all")
        val all: RestStatisticElem = RestStatisticElem()

) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RestStatisticTotal) return false

        if (eticket != other.eticket) return false
        if (notEticket != other.notEticket) return false
        if (imported != other.imported) return false
        if (all != other.all) return false

        return true
    }

    /**
     * Combines the nested hashes in declaration order with the multiplier 31, matching the fields
     * that equals compares.
     */
    override fun hashCode(): Int {
        var result = eticket.hashCode()
        result = 31 * result + notEticket.hashCode()
        result = 31 * result + imported.hashCode()
        result = 31 * result + all.hashCode()
        return result
    }

    override fun toString(): String {
        return "RestStatisticTotal(eticket=$eticket, notEticket=$notEticket, imported=$imported, all=$all)"
    }


}
