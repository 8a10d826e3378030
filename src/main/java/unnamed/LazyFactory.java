/*
 * Singleton provider whose get returns field a of an hk9.c built around a fresh h1c, cast to f1c.
 */
package unnamed;

public final class LazyFactory implements gk9 {
    public static final LazyFactory INSTANCE = new LazyFactory();
    public final hk9.c provider;

    public LazyFactory() {
        h1c factory = new h1c();
        provider = new hk9.c<>(factory);
    }

    @Override
    public final Object get() {
        return (f1c) provider.a;
    }
}
