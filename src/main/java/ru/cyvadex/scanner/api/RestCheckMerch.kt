/*
 * Gson-mapped merchandise payload returned by the merch check calls. toString builds a multi-line
 * text of name, optional variant and cost. equals and hashCode cover all three fields.
 */
package ru.cyvadex.scanner.api

import com.google.gson.annotations.SerializedName

class RestCheckMerch(
    @SerializedName("name")
    private val name: String = "",
    @SerializedName("variant")
    private val variant: String = "",
    @SerializedName("cost")
    private val cost: String = ""
) {
    /**
     * For example, name "Cap", variant "Red" and cost "500" give "Cap\nRed\nСтоимость: 500"; with
     * an empty variant, the middle line is left out.
     */
    override fun toString(): String {
        return with(StringBuilder()) {
            this.append(name).append("\n")
            if (variant.isNotEmpty())
                this.append(variant).append("\n")
            this.append("Стоимость: ").append(cost)
            this.toString()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RestCheckMerch) return false
        if (name != other.name) return false
        if (variant != other.variant) return false
        if (cost != other.cost) return false
        return true
    }

    /**
     * Mixes the three fields in equals order with multiplier 31, so equal objects share a hash.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + variant.hashCode()
        result = 31 * result + cost.hashCode()
        return result
    }

}
