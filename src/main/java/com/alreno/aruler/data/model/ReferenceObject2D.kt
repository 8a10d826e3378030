/*
 * Models a flat reference object with known short and long side lengths, either user-defined with
 * a free-text name or built in with name and image resource ids, sharing id and sides through the
 * sealed parent.
 */
package com.alreno.aruler.data.model

sealed class ReferenceObject2D(
    @Transient open val id: String,
    @Transient open val sideShort: Float,
    @Transient open val sideLong: Float,
) {
    data class Custom(
        override val id: String,
        override val sideShort: Float,
        override val sideLong: Float,
        val name: String
    ) : ReferenceObject2D(id, sideShort, sideLong) {
        /**
         * Empty companion, so extension functions can be declared on Custom.Companion.
         */
        companion object
    }

    data class DefaultReferenceObject2D(
        override val id: String,
        override val sideShort: Float,
        override val sideLong: Float,
        val nameId: Int,
        val imageId: Int
    ) : ReferenceObject2D(id, sideShort, sideLong) {
        /**
         * Labels the output "Default" rather than the class name.
         */
        override fun toString(): String =
            "Default(id=$id, sideShort=$sideShort, sideLong=$sideLong, nameId=$nameId, imageId=$imageId)"
    }
}
