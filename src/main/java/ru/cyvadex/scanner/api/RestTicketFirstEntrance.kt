/*
 * Records who first admitted a ticket and when, filled by Gson from created_at, login and comment.
 * Outside code can read createdAt and login but cannot assign them.
 */
package ru.cyvadex.scanner.api

import com.google.gson.annotations.SerializedName

class RestTicketFirstEntrance {

    /**
     * lateinit: reading any of these three fields before Gson sets it throws
     * UninitializedPropertyAccessException. This includes the reads inside equals, hashCode and
     * toString.
     */
    @SerializedName("created_at")
    lateinit var createdAt: String
        private set

    @SerializedName("login")
    lateinit var login: String
        private set

    @SerializedName("comment")
    private lateinit var comment: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RestTicketFirstEntrance) return false

        if (createdAt != other.createdAt) return false
        if (login != other.login) return false
        if (comment != other.comment) return false

        return true
    }

    override fun hashCode(): Int {
        var result = createdAt.hashCode()
        result = 31 * result + login.hashCode()
        result = 31 * result + comment.hashCode()
        return result
    }

    override fun toString(): String {
        return "RestTicketFirstEntrance(createdAt=$createdAt, login=$login, comment=$comment)"
    }


}
