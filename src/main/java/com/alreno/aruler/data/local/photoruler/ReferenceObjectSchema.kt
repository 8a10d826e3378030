/*
 * Holds the custom reference objects persisted as one JSON value, with a version that defaults to
 * 1.
 */
package com.alreno.aruler.data.local.photoruler

import com.alreno.aruler.data.model.ReferenceObject2D

internal data class ReferenceObjectSchema (
    val entries: List<ReferenceObject2D.Custom>,
    val version: Int = 1
) {
    companion object
}
