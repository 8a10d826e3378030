/*
 * Interface whose label and enabled state default to null, so implementers override only what they
 * supply.
 */
package unnamed

interface LabelProvider {
    fun getLabel(): CharSequence? { return null }
    fun getEnabled(): Boolean? { return null }
}
