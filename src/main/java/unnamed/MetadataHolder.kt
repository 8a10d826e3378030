package unnamed

/**
 * A [DataElement] that contains its metadata inside.
 */
interface MetadataHolder : DataElement {
    /**
     * The [ElementMetadata] associated with this
     * element.
     */
    val metadata: ElementMetadata
}
