/*
 * Converts between Date and "dd.MM.yyyy HH:mm" text for Gson, and RestSeance attaches it to its
 * start time with @JsonAdapter. A null Date is written as JSON null, and a JSON null is read back
 * as null.
 */
package ru.cyvadex.scanner.api

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SeanceDateAdapter : TypeAdapter<Date>() {

    /**
     * One formatter is shared by every read and write on this adapter instance, using the default
     * locale.
     */
    private val sdf = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())


    override fun write(writer: JsonWriter?, date: Date?) {
        if (date == null) {
            writer?.nullValue()
            return
        }
        val value = sdf.format(date)
        writer?.value(value)
    }

    /**
     * Text that does not match the pattern makes sdf.parse throw ParseException.
     */
    override fun read(reader: JsonReader?): Date? {
        if (reader == null) return null
        return if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            null
        } else {
            val string = reader.nextString()
            sdf.parse(string)
        }
    }

}
