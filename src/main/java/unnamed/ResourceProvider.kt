/*
 * Supplies an optional current Session and an always non-null Repository.
 */
package unnamed

interface ResourceProvider {
    fun getSession(): Session?
    fun getRepository(): Repository
}
