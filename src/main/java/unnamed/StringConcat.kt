/*
 * Joins nullable strings through a StringBuilder, where a null part is appended as the text
 * "null".
 */
package unnamed

object StringConcat {
    @JvmStatic
    fun build(builder: StringBuilder, first: String?, second: String?): String =
        builder.append(first).append(second).toString()

    @JvmStatic
    fun builder(vararg parts: String?): StringBuilder = StringBuilder().apply { parts.forEach { append(it) } }
}
