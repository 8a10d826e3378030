/*
 * Turns a stream of stored JSON strings into a stream of reference object lists by giving each
 * collection its own MappingCollector, so decoding happens only while collected.
 */
package com.alreno.aruler.data.local.photoruler

import com.alreno.aruler.data.model.ReferenceObject2D
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ReferenceObjectFlow(private val source: Flow<String?>) : Flow<List<ReferenceObject2D>> {
    override suspend fun collect(collector: FlowCollector<List<ReferenceObject2D>>) {
        source.collect(MappingCollector(collector))
    }
}
