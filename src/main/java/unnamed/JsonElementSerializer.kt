/*
 * Serializer for JsonElement values. deserialize hands the decoder to lhe.b and returns b() of the
 * result; serialize casts the value to uz4, passes the encoder to lhe.c, then writes the element
 * with the serializer that matches its subtype.
 */
package unnamed

object JsonElementSerializer : v25<Any> {
    override val descriptor: xp8 =
        dq8.c(
            "kotlinx.serialization.json.JsonElement",
            mh7.a.a,
            arrayOf<xp8>(),
            yz4(0)
        )

    override fun deserialize(decoder: ml2): Any = lhe.b(decoder).b()

    override fun serialize(encoder: ya3, value: Any) {
        val element = value as uz4
        lhe.c(encoder)
        when (element) {
            is c15 -> {
                encoder.W(g15.a, element)
            }
            is x05 -> {
                encoder.W(z05.a_4, element)
            }
            is ez4 -> {
                encoder.W(gz4.a_4, element)
            }
            else -> e.b()
        }
    }
}
