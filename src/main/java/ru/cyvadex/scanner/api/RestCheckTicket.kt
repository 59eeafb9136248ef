/*
 * Gson-mapped ticket details carried as the info payload of check and checkExit responses. Only
 * customer and isPushkinCard are public. toString composes a multi-line summary from the seller,
 * seat, queue and cost fields. The schedule, tariff, promocode and customer fields take part only
 * in equals and hashCode.
 */
package ru.cyvadex.scanner.api

import com.google.gson.annotations.SerializedName

class RestCheckTicket(
    @SerializedName("cost")
    private val cost: String = "",
    @SerializedName("sector")
    private val sector: String = "",
    @SerializedName("row")
    private val row: String = "",
    @SerializedName("seat")
    private val seat: String = "",
    @SerializedName("seller")
    private val seller: String = "",
    //Поля очередей
    @SerializedName("queue") private val queue: String = "",
    @SerializedName("queue_number") private val queueNumber: String? = null,
    //Поля из схемы
    @SerializedName("show_date") private val showDate: String? = null,
    @SerializedName("show_time") private val showTime: String? = null,
    @SerializedName("show_start") private val showStart: String? = null,
    @SerializedName("event_name") private val eventName: String? = null,
    @SerializedName("hall_name") private val hallName: String? = null,
    @SerializedName("tariff") private val tariff: String? = null,
    @SerializedName("promocode") private val promocode: String? = null,
    @SerializedName("customer") val customer: String? = null,
    @SerializedName("is_pushkin_card") private val _isPushkinCard: Int = 0) {

    /**
     * The server sends the flag as an integer. Only exactly 1 counts as true, so 0 and any other
     * value give false.
     */
    val isPushkinCard: Boolean
        get() = _isPushkinCard == 1

    /**
     * Seller "Box", sector "A", row "5", seat "12", empty queue and cost "900" give "Box\nA, ряд:
     * 5, место: 12\nСтоимость: 900".
     */
    override fun toString(): String {
        return with(StringBuilder()) {
            if (seller.isNotEmpty()) append(seller).append("\n")
            // Sector is appended even when empty, so an empty sector with row "5" makes the line
            // begin with ", ряд: 5".
            append(sector)
            if (row.isNotEmpty()) append(", ряд: ").append(row)
            if (seat.isNotEmpty()) append(", место: ").append(seat)
            // The queue line appears only for a non-empty queue. A null queueNumber is appended as
            // the text "null".
            if (queue.isNotEmpty()) append("\n").append("Очередь: ").append(queue).append(", номер: ").append(queueNumber)
            if (cost.isNotEmpty()) append("\nСтоимость: ").append(cost)
            this.toString()
        }
    }

    /**
     * Compares all sixteen constructor fields, including the private ones that toString never
     * shows.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RestCheckTicket) return false
        if (cost != other.cost) return false
        if (sector != other.sector) return false
        if (row != other.row) return false
        if (seat != other.seat) return false
        if (seller != other.seller) return false
        if (queue != other.queue) return false
        if (queueNumber != other.queueNumber) return false
        if (showDate != other.showDate) return false
        if (showTime != other.showTime) return false
        if (showStart != other.showStart) return false
        if (eventName != other.eventName) return false
        if (hallName != other.hallName) return false
        if (tariff != other.tariff) return false
        if (promocode != other.promocode) return false
        if (customer != other.customer) return false
        if (_isPushkinCard != other._isPushkinCard) return false
        return true
    }

    /**
     * Combines the same sixteen fields in equals order with multiplier 31. Nullable fields count
     * as 0, and the raw flag integer is added last, so equal tickets hash equally.
     */
    override fun hashCode(): Int {
        var result = cost.hashCode()
        result = 31 * result + sector.hashCode()
        result = 31 * result + row.hashCode()
        result = 31 * result + seat.hashCode()
        result = 31 * result + seller.hashCode()
        result = 31 * result + queue.hashCode()
        result = 31 * result + (queueNumber?.hashCode() ?: 0)
        result = 31 * result + (showDate?.hashCode() ?: 0)
        result = 31 * result + (showTime?.hashCode() ?: 0)
        result = 31 * result + (showStart?.hashCode() ?: 0)
        result = 31 * result + (eventName?.hashCode() ?: 0)
        result = 31 * result + (hallName?.hashCode() ?: 0)
        result = 31 * result + (tariff?.hashCode() ?: 0)
        result = 31 * result + (promocode?.hashCode() ?: 0)
        result = 31 * result + (customer?.hashCode() ?: 0)
        result = 31 * result + _isPushkinCard
        return result
    }


}
