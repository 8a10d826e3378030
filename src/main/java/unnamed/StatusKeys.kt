package unnamed

/** Keys of the local status log. */
object StatusKeys {
    const val rate = "rate"
}
