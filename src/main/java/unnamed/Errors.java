/*
 * A DrmSessionManager type holding only the nested exception LoadFailure.
 */
package unnamed;

public final class Errors implements DrmSessionManager
{
    public static final class LoadFailure extends Exception
    {
    }
}
