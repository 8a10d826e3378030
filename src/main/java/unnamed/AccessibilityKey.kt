/*
 * Pairs a label with a function that combines two values of type T, plus an enabled flag.
 */
package unnamed

class AccessibilityKey<T>(val label: String, val merge: (T, T) -> T) {
    var isEnabled = false

    constructor(label: String, marker: Int) : this(label) {
        isEnabled = true
    }

    /**
     * Throws NullPointerException while evaluating its argument, so it never returns an instance.
     */
    constructor() : this(throw NullPointerException())

    /**
     * The default merge keeps the first value.
     */
    constructor(label: String) : this(label, { o, _ -> o })

    constructor(label: String, isEnabled: Boolean, merge: (T, T) -> T) : this(label, merge) {
        this.isEnabled = isEnabled
    }

    override fun toString(): String = "AccessibilityKey: $label"
}
