/*
 * Creates the component by delegating to FirebasePerfRegistrar.a with the given source. The fail
 * helper always throws a RuntimeException that carries its message.
 */
package unnamed;

import com.google.firebase.perf.FirebasePerfRegistrar;

public final class FirebasePerfFactory implements ComponentCreator {
    public static void fail(String str) {
        throw new RuntimeException(str);
    }

    @Override
    public Object create(ComponentSource source) {
        return FirebasePerfRegistrar.a(source);
    }
}
