package unnamed

object PathJoiner {
    @JvmStatic
    fun join(base: String, child: String): String = base + child
}
