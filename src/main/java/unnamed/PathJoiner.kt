/*
 * Joins the strings as they are, with no separator added: ("/data", "plan.json") gives
 * "/dataplan.json".
 */
package unnamed

object PathJoiner {
    @JvmStatic
    fun join(base: String, child: String): String = base + child

    /**
     * The builder keeps any earlier text, and that text is part of the result.
     */
    @JvmStatic
    fun join(builder: StringBuilder, base: String, child: String): String = builder.append(base).append(child).toString()
}
