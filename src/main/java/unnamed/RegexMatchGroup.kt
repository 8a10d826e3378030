package unnamed

/**
 * A matched substring with its index range; toString uses the MatchGroup label.
 */
data class RegexMatchGroup(
    val value: String,
    val range: IntRange
) {
    override fun toString(): String = "MatchGroup(value=$value, range=$range)"
}
