/*
 * The photo ruler's reference objects: a repository interface, the built-in objects with their
 * sides in metres, and helpers for storage. The helpers give each Context one preferences
 * DataStore named "reference_objects", write a single key to it, convert objects to and from JSON
 * through JsonConverter, and wrap a Context through LocaleWrapper.
 */
package com.alreno.aruler.data.local.photoruler

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import com.alreno.aruler.R
import com.alreno.aruler.data.model.ReferenceObject2D
import kotlinx.coroutines.flow.Flow
import unnamed.JsonConverter
import unnamed.LocaleWrapper

/** The photo ruler's reference objects: the built-in ones and the user's own. */
interface ReferenceObjectRepository {
    fun getAll(): Flow<List<ReferenceObject2D>>
    suspend fun findById(id: String): ReferenceObject2D?
    fun displayName(referenceObject: ReferenceObject2D): String
    suspend fun save(referenceObject: ReferenceObject2D.Custom)
    suspend fun delete(referenceObject: ReferenceObject2D.Custom)
}

/** The built-in reference objects, sides in metres. */
val defaultReferenceObjects: List<ReferenceObject2D> = listOf(
    ReferenceObject2D.DefaultReferenceObject2D("card", 0.05398f, 0.0856f, R.string.reference_object_card, R.drawable.ic_reference_card),
    ReferenceObject2D.DefaultReferenceObject2D("a4", 0.21f, 0.297f, R.string.reference_object_a4, R.drawable.ic_reference_sheet),
    ReferenceObject2D.DefaultReferenceObject2D("letter", 0.2159f, 0.2794f, R.string.reference_object_letter, R.drawable.ic_reference_sheet),
)

/**
 * The delegate gives one DataStore per process for this name, whichever Context reads it.
 */
internal val Context.referenceObjectDataStore: DataStore<Preferences> by preferencesDataStore(name = "reference_objects")

/**
 * Writes one key in a single edit transaction, suspending until the change is stored.
 */
internal suspend fun <T> DataStore<Preferences>.editPreference(key: Preferences.Key<T>, value: T) {
    edit { it[key] = value }
}

/**
 * The reified type supplies the class to JsonConverter. The result is cast to T?, so a null from
 * the converter comes back as null.
 */
internal inline fun <reified T> String.fromJson(): T? = JsonConverter.fromJson(T::class.java, this) as T?

internal fun Any.toJson(): String = JsonConverter.instance.toJson(this)

internal fun Context.getLocalizedContext(): Context = LocaleWrapper.wrap(this)
