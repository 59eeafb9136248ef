/*
 * Converts Date values to and from strings with the same "dd.MM.yyyy HH:mm" pattern as
 * SeanceDateAdapter. Null input gives null, and a string that does not match makes parse throw
 * ParseException.
 */
package ru.cyvadex.scanner.api

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SeanceDateConverter {

    private val sdf = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

    fun dateToString(date: Date?): String? {
        return if (date != null) sdf.format(date) else null
    }

    fun stringToDate(string: String?): Date? {
        return if (string != null) sdf.parse(string) else null
    }
}
