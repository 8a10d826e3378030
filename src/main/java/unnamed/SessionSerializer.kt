/*
 * Stores SessionData as JSON text. Reading decodes the whole stream as UTF-8, and writing encodes
 * to UTF-8 bytes. The default value holds a new session from the factory, with the other fields
 * null.
 */
package unnamed

import java.io.InputStream
import java.io.OutputStream

internal class SessionSerializer(private val sessionFactory: SessionFactory) : DataSerializer<SessionData> {
    override val defaultValue: SessionData
        get() = SessionData(
            sessionFactory.create(null),
            null,
            null
        )

    override suspend fun readFrom(input: InputStream): SessionData = try {
        JsonFormat.shared.decodeFromText(
            SessionData.serializer(),
            input.readBytes().decodeToString()
        )
    } catch (serialization: Exception) {
        // Any parse failure is rethrown as DataCorruptionException, with the original exception as
        // its cause.
        throw DataCorruptionException("Cannot parse session data", serialization)
    }

    override suspend fun writeTo(t: SessionData, output: OutputStream) {
        output.write(
            JsonFormat.shared.encodeToText(SessionData.serializer(), t).toByteArray()
        )
    }
}
