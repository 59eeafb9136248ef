/*
 * Lists the status strings the server may send, each bound to a constant by @SerializedName. Text
 * that matches no name decodes to null through Gson's enum handling.
 */
package ru.cyvadex.scanner.api

import com.google.gson.annotations.SerializedName

enum class RestStatusEnum {
    @SerializedName("") EMPTY,
    @SerializedName("success") SUCCESS,
    @SerializedName("not found") NOT_FOUND,
    @SerializedName("closed") CLOSED,
    @SerializedName("used") USED,
    @SerializedName("payed") PAYED,
    @SerializedName("issued") ISSUED,
    @SerializedName("already_issued") ALREADY_ISSUED,
    @SerializedName("booked") BOOKED,
    @SerializedName("rejected") REJECTED,
    @SerializedName("expired") EXPIRED,
    @SerializedName("denied") DENIED
}
