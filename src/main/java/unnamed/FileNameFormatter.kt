package unnamed

object FileNameFormatter {
    /** A folder name: its prefix, then the date. */
    @JvmStatic
    fun format(prefix: String, date: String): String = prefix + date
}
