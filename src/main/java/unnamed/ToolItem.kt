/*
 * Value type for a tool made of an icon id, a name id and a ShapeAnnotation class; equality,
 * hashing and the Tool(...) text all use these three fields.
 */
package unnamed

class ToolItem(
    val iconId: Int,
    val nameId: Int,
    val type: Class<out ShapeAnnotation>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ToolItem) return false

        return iconId == other.iconId &&
                nameId == other.nameId &&
                type == other.type
    }

    override fun hashCode(): Int {
        // 31-multiplier hash: iconId 1 and nameId 2 give (1 * 31 + 2) * 31 = 1023, plus the
        // class's hash code.
        val result = Integer.hashCode(iconId) * 31
        val combined = (result + Integer.hashCode(nameId)) * 31
        return type.hashCode() + combined
    }

    override fun toString(): String {
        return StringBuilder("Tool(iconId=").append(iconId).append(", nameId=").append(nameId).append(", type=").append(type).append(")").toString()
    }
}
