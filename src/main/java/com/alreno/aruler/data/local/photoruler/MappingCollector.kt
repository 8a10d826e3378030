/*
 * Adapts a collector of reference object lists so it accepts the raw stored JSON string instead,
 * decoding each emitted value and putting the built-in defaults first; a null string yields only
 * the defaults.
 */
package com.alreno.aruler.data.local.photoruler

import com.alreno.aruler.data.model.ReferenceObject2D
import kotlinx.coroutines.flow.FlowCollector

internal class MappingCollector (
    private val collector: FlowCollector<List<ReferenceObject2D>>
) : FlowCollector<String?> {
    // Combines the built-in objects with the user's stored custom ones.
    override suspend fun emit(value: String?) {
        collector.emit( defaultReferenceObjects +
                        (value?.fromJson<ReferenceObjectSchema>() ?: ReferenceObjectSchema(emptyList()))
                            .entries
        )
    }
}
