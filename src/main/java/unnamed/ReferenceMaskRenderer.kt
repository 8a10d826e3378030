/*
 * A renderer node that exposes optional reference bounds and receives drag offsets for a
 * ReferenceHandle.
 */
package unnamed

interface ReferenceMaskRenderer : RendererNode {
    val referenceBounds: TextLayoutSource?

    fun onReferenceDragged(reference: ReferenceHandle, offset: Float)
}
