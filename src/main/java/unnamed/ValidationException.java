/*
 * Final AppException subtype, built with or without a message.
 */
package unnamed;

public final class ValidationException extends AppException
{
    public ValidationException(final String s) {
        super(s);
    }
    
    public ValidationException() {
    }
}
