/*
 * Two ints packed in one Long, high half first: 0x0000000A00000014 prints "10 x 20".
 */
package unnamed

@kotlin.jvm.JvmInline
value class PackedSize(@PublishedApi internal val packedValue: Long) {
    override fun toString() = "${(packedValue shr 32).toInt()} x ${(packedValue and 0xffffffffL).toInt()}"
}
