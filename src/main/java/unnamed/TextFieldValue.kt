/*
 * Holds editor text with a packed selection range and an optional composition range, passing both
 * through PackedRange.constrain with the text length on construction. The secondary constructor,
 * copy and withText all build through the primary constructor, so that step runs for every
 * instance. Equality and hashing combine the text, the selection and the composition.
 */
package unnamed

class TextFieldValue(
    text: AnnotatedString,
    selection: Long,
    composition: UnspecifiedOffset?,
) {
    val text: AnnotatedString
    val selection: Long
    val composition: UnspecifiedOffset?
    init {
        this.text = text
        val length = text.text.length
        // Because the limit is the new text's length, a selection carried over from longer text is
        // still constrained against the current text.
        this.selection = PackedRange.constrain(length, selection)
        this.composition = if (composition != null) {
            UnspecifiedOffset(PackedRange.constrain(length, composition.packed))
        } else {
            null
        }
    }
    constructor(
        text: String = "",
        selection: Long = UnspecifiedOffset.defaultValue,
    ) : this(AnnotatedString(text), selection, null)
    fun copy(
        text: AnnotatedString = this.text,
        selection: Long = this.selection,
        composition: UnspecifiedOffset? = this.composition,
    ): TextFieldValue {
        return TextFieldValue(text, selection, composition)
    }
    /**
     * Keeps the old selection and composition, which init then constrains against the length of
     * the new string.
     */
    fun withText(s: String): TextFieldValue {
        return TextFieldValue(
            text = AnnotatedString(s),
            selection = this.selection,
            composition = this.composition,
        )
    }
    override fun equals(other: Any?): Boolean {
        val that: TextFieldValue
        if (this === other) {
            return true
        }
        if (other !is TextFieldValue) {
            return false
        }
        that = other as TextFieldValue
        // Selection is compared with UnspecifiedOffset.equalsPacked rather than with plain ==.
        if (!UnspecifiedOffset.equalsPacked(this.selection, that.selection)) {
            return false
        }
        return if (this.composition != that.composition) {
            false
        } else this.text == that.text
    }
    override fun hashCode(): Int {
        var i2: Int
        val hashCode: Int
        // Mixes the text hash times 31 with the selection. The composition adds its packed hash,
        // or 0 when it is absent.
        hashCode = HashHelper.combine(this.text.hashCode() * 31, 31, this.selection)
        i2 = if (this.composition != null) {
            this.composition.packed.hashCode()
        } else {
            0
        }
        return hashCode + i2
    }
    override fun toString(): String {
        val sb: StringBuilder
        sb = StringBuilder()
        sb.append("TextFieldValue(text='")
        sb.append(this.text)
        sb.append("', selection=")
        sb.append(UnspecifiedOffset.toStringPacked(this.selection))
        sb.append(", composition=")
        sb.append(this.composition)
        sb.append(')')
        return sb.toString()
    }
}
