/*
 * Descriptor that always reports itself as inline. It is equal to another InlineDescriptor with
 * the same serial name, type parameter descriptors and element count, whose elements match one by
 * one. The hash is the superclass hash multiplied by 31.
 */
package unnamed

import java.util.Arrays

class InlineDescriptor(
    serialName: String,
    typeParameters: GeneratedTypeSerializer<*>
) : GeneratedTypeDescriptor(serialName, typeParameters, 1) {
    override val isInline: Boolean = true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeDescriptor) return false
        if (name != other.serialName()) return false
        if (other !is InlineDescriptor) return false
        if (!other.isInline) return false
        if (!Arrays.equals(typeParameterDescriptors.value, other.typeParameterDescriptors.value)) return false
        if (elementsCount != other.elementCount()) return false
        // Elements are compared only by serial name and kind, not by their deeper structure.
        for (index in 0 until elementsCount) {
            if (elementDescriptor(index).serialName() != other.elementDescriptor(index).serialName() ||
                elementDescriptor(index).kind != other.elementDescriptor(index).kind) return false
        }
        return true
    }

    override fun hashCode(): Int {
        return super.hashCode() * 31
    }
}
