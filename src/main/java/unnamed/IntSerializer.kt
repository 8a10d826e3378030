/*
 * Serializes primitive Ints: encoding truncates any Number via toInt, and decoding returns the
 * decoder's Int.
 */
package unnamed

object IntSerializer : Descriptor {
    override val descriptor: ValueDescriptor = PrimitiveValueDescriptor("kotlin.Int", ValueKind.INT)
    override fun deserialize(decoder: ValueDecoder): Any = decoder.decodeInt()
    override fun serialize(encoder: ValueEncoder, value: Any) = encoder.encodeInt((value as Number).toInt())
}
