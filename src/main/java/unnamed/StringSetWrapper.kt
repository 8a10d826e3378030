/*
 * Exposes a Set of strings as a StringSetSource through a public field.
 */
package unnamed

class StringSetWrapper(@JvmField val values: Set<String>) : StringSetSource
