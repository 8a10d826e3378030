/*
 * Serializes a ByteArrayWrapper as one nested byte element per index and rebuilds it through a
 * ByteArrayBuilder. Decoding appends each read byte at the builder's position after making room
 * for it. newBuilder seeds the builder with an existing array, so decoded bytes land after the
 * bytes already there.
 */
package unnamed

class ByteArrayCodec(descriptor: FieldDescriptor) :
    BaseCodec<ByteArrayWrapper, ByteArrayBuilder>(descriptor) {
    companion object {
        val DEFAULT_INSTANCE: ByteArrayCodec = ByteArrayCodec(ByteArrayDefaults.DESCRIPTOR)
    }

    override fun getSerializedSize(`object`: ByteArrayWrapper): Int = `object`.value.size
    override fun decodeElement(decoder: ValueDecoder, i: Int, builder: ByteArrayBuilder) {
        val value = decoder.readNested(descriptor, i).readByteValue()
        builder.ensureCapacity()
        builder.buffer[builder.position++] = value
    }
    override fun newEmptyMessage(): ByteArrayWrapper = ByteArrayWrapper(byteArrayOf())
    /**
     * Only the first size bytes are written, so size must not exceed the array length.
     */
    override fun encodeElements(encoder: ValueEncoderContext, value: ByteArrayWrapper, size: Int) {
        val bytes = value.value
        for (index in 0 until size) {
            encoder.writeNested(descriptor, index).writeByte(bytes[index])
        }
    }

    override fun newBuilder(value: ByteArrayWrapper): ByteArrayBuilder = ByteArrayBuilder().apply {
        buffer = value.value
        position = buffer.size
        // Ten slots of spare capacity are reserved beyond the copied bytes before any append.
        ensureCapacity(10)
    }
}
