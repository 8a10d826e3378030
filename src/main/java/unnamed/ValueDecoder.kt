package unnamed

interface ValueDecoder {
    val schema: BaseTracker

    /**
     * Read int at [fieldNumber].
     */
    fun readInt(input: DecodeInput, fieldNumber: Int): Int

    /**
     * Read long at [fieldNumber].
     */
    fun readLong(input: DecodeInput, fieldNumber: Int): Long

    /**
     * Read float at [fieldNumber].
     */
    fun readFloat(input: DecodeInput, fieldNumber: Int): Float

    /**
     * Read double at [fieldNumber].
     */
    fun readDouble(input: DecodeInput, fieldNumber: Int): Double

    /**
     * Read boolean at [fieldNumber].
     */
    fun readBoolean(input: DecodeInput, fieldNumber: Int): Boolean

    /**
     * Read String at [fieldNumber].
     */
    fun readString(input: DecodeInput, fieldNumber: Int): String

    /**
     * Returns a decoder for the nested value at [fieldNumber].
     */
    fun readNested(input: SchemaField, fieldNumber: Int): ElementDecoder

    /**
     * Unlike the int, long and string readers, these take a SchemaField rather than a DecodeInput.
     */
    fun readByte(input: SchemaField, fieldNumber: Int): Byte
    fun readShort(input: SchemaField, fieldNumber: Int): Short
    fun readChar(input: SchemaField, fieldNumber: Int): Char
    /**
     * This reads a size from the input alone, without a field number.
     */
    fun readSize(input: DecodeInput): Int
    /**
     * Like readOrElse, this is given a reader for T and the value previously held.
     */
    fun <T> readNullable(byteInput: DecodeInput, fieldNumber: Int, reader: ValueReader<out T>, previousValue: T): T
    fun skip(byteInput: DecodeInput)
    fun <T> readOrElse(byteInput: DecodeInput, fieldNumber: Int, reader: ValueReader<out T>, previousValue: T): T
}
