/*
 * Groups two exception helpers with ComponentFactory and Affinity implementations that delegate.
 * The session is passed on to FirebaseSessionsRegistrar, and matching is left to Vector22 itself.
 */
package unnamed;

import com.google.firebase.sessions.FirebaseSessionsRegistrar;

public final class ComponentAdapter implements ComponentFactory, Affinity {
    /**
     * Never returns normally; failingObject must be non-null, since its toString() becomes the
     * message.
     */
    public static void throwIllegalArgument(Object failingObject) {
        throw new IllegalArgumentException(failingObject.toString());
    }

    /**
     * The four parts are appended in order with no separators, and a null part appears as the text
     * null.
     */
    public static void throwIllegalArgumentWith(String prefixErrorMsg, Object entity1, Object equalString2, Object equalObject3) {
        throw new IllegalArgumentException(new StringBuilder(prefixErrorMsg).append(entity1).append(equalString2).append(equalObject3).toString());
    }


    // ComponentFactory ////////////////////////////////////////////////////////////////////////////

    @Override
    public Object getComponent(Session2 session) {
        return FirebaseSessionsRegistrar.a(session);
    }


    // Affinity ////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean matches(Vector22 a, Vector22 b) {
        return a.matches(b);
    }
}
