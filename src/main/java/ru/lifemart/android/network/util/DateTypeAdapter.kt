/*
 * Gson adapter that converts API timestamps to Date and back.
 */
package ru.lifemart.android.network.util

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates as the API sends them: ISO 8601 with an offset, e.g. "2026-12-16T14:00:00+03:00", or null.
 */
class DateTypeAdapter : TypeAdapter<Date>() {

    /**
     * Builds a new formatter for each call, because SimpleDateFormat keeps mutable state and
     * cannot be shared across threads; the XXX pattern accepts offsets such as +03:00 or Z.
     */
    private fun format() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)

    override fun write(out: JsonWriter, value: Date?) {
        if (value == null) out.nullValue() else out.value(format().format(value))
    }

    override fun read(input: JsonReader): Date? {
        // Consumes the JSON null so the reader moves past it.
        if (input.peek() == JsonToken.NULL) return null.also { input.nextNull() }
        // Any other string shape throws ParseException.
        return format().parse(input.nextString())
    }
}
