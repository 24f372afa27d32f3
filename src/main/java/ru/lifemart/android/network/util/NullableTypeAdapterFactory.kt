package ru.lifemart.android.network.util

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

/**
 * Makes the adapter that Gson would use next for a type null-safe: a JSON null reads as null and a
 * null is written as null. Gson asks adapters registered later first, so [DateTypeAdapter] reads
 * null itself.
 */
class NullableTypeAdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> =
        gson.getDelegateAdapter(this, type).nullSafe()
}
