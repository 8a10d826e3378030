/*
 * Stores user-defined reference objects as one JSON schema under a single preferences key and
 * serves them together with the built-in defaults. One-shot reads go through loadSchema, which
 * takes the current stored string once and falls back to an empty schema when the key is absent.
 * Writes load that schema, change its entries list, and write the whole JSON string back. getAll
 * instead wraps the live preference stream, so a collector receives a new combined list each time
 * the stored string changes.
 */
package com.alreno.aruler.data.local.photoruler

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import com.alreno.aruler.data.model.ReferenceObject2D
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class LocalReferenceObjectRepository(
    private val context : Context
) : ReferenceObjectRepository{

    override fun getAll(): Flow<List<ReferenceObject2D>> = ReferenceObjectFlow(
        source = context.referenceObjectDataStore.data
            .map { prefs -> prefs[SCHEMA_KEY] }
    )

    /**
     * Defaults come first in the search, so if a custom entry shares an id with a built-in object,
     * the built-in one is returned.
     */
    override suspend fun findById(id: String): ReferenceObject2D? = (defaultReferenceObjects + loadSchema().entries).find { it.id == id }

    override fun displayName(referenceObject: ReferenceObject2D): String = when(referenceObject){
        is ReferenceObject2D.Custom -> referenceObject.name
        is ReferenceObject2D.DefaultReferenceObject2D -> context.getLocalizedContext().getString(referenceObject.nameId)
    }

    override suspend fun save(referenceObject: ReferenceObject2D.Custom) {
        val schema = loadSchema()
        val updatedEntries = schema.entries.toMutableList().apply {
            val idx = indexOfFirst{ it.id == referenceObject.id }
            // An existing id is replaced in place and keeps its position; a new id is appended at
            // the end.
            if(idx!=-1) this[idx]=referenceObject else add(referenceObject)
        }
        // copy keeps the loaded schema's version and swaps only the entries.
        context.referenceObjectDataStore.editPreference(SCHEMA_KEY, schema.copy(entries = updatedEntries).toJson())
    }

    override suspend fun delete(referenceObject: ReferenceObject2D.Custom) {
        val schema = loadSchema()
        val updatedEntries = schema.entries.toMutableList().apply { removeIf { it.id == referenceObject.id } }
        context.referenceObjectDataStore.editPreference(SCHEMA_KEY, schema.copy(entries = updatedEntries).toJson())
    }

    private suspend fun loadSchema() =
        context.referenceObjectDataStore.data
            .map { prefs -> prefs[SCHEMA_KEY] }
            .first()?.fromJson<ReferenceObjectSchema>()
                ?: ReferenceObjectSchema(emptyList())

    companion object {
        private val SCHEMA_KEY = stringPreferencesKey("key_reference_object_schema")
    }
}
