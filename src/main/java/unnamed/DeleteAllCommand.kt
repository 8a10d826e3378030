/*
 * Edit command that replaces the whole buffer with empty text; all instances are equal and share
 * the class's hash.
 */
package unnamed

/**
 * Deletes all the text in the editing buffer.
 */
internal class DeleteAllCommand : EditCommand {
    override fun applyTo(editingBuffer: EditingBuffer) {
        editingBuffer.replace(0, editingBuffer.content.length(), "")
    }

    override fun equals(other: Any?): Boolean {
        return (other is DeleteAllCommand)
    }

    override fun hashCode(): Int {
        return DeleteAllCommand::class.hashCode()
    }

    override fun toString(): String {
        return "DeleteAllCommand()"
    }
}
