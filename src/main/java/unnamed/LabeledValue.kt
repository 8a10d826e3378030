/*
 * Pairs a stored value with the label that toString returns.
 */
package unnamed

class LabeledValue(val value: String, val label: String) : DisplayItem() {

    override fun toString(): String {
        return label
    }
}
