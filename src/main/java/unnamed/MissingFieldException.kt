/*
 * A serialization error naming the fields that were absent for a type. The public constructor
 * builds the message and leaves the cause null.
 */
package unnamed

public class MissingFieldException internal constructor(
    message: String,
    cause: MissingFieldException?,
    @JvmField public val missingFields: List<String>,
    @JvmField public val serialName: String
) : SerializationException(message, cause) {

    /**
     * One field gives "Field 'a' is required…". Any other count, including an empty list, uses the
     * plural form with the list printed as "[a, b]".
     */
    public constructor(
        serialName: String,
        missingFields: ArrayList<String>
    ) : this(
        if (missingFields.size == 1) {
            "Field '${missingFields.first()}' is required for type with " +
                "serial name '$serialName', but it was missing"
        } else {
            "Fields $missingFields are required for type with serial name " +
                "'$serialName', but they were missing"
        },
        null,
        missingFields,
        serialName
    )
}
