/*
 * A MatchSource that reports a fixed content length, returns the given byte source, and parses its
 * optional text into MatchPatterns.
 */
package unnamed

class RegexMatchSource(text: String?, val byteCount: Long, val byteSource: BufferedByteSource) : MatchSource() {
    val value: String? = text

    override fun contentLength(): Long {
        return byteCount
    }

    /**
     * Returns null both when the text is absent and when parse rejects it with
     * IllegalArgumentException.
     */
    override fun contentType(): MatchPatterns? {
        val value = value ?: return null
        return try {
            MatchPatterns.parse(value)
        } catch (unused: IllegalArgumentException) {
            null
        }
    }

    override fun source(): ByteSource {
        return byteSource
    }
}
