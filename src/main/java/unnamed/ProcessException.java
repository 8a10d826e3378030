/*
 * AppException subtype carrying a message and, optionally, a cause.
 */
package unnamed;

public class ProcessException extends AppException
{
    public ProcessException(final String s) {
        super(s);
    }
    
    public ProcessException(final String s, final Throwable t) {
        super(s, t);
    }
}
