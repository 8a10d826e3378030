package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class ProxyFactory {
  /**
   * Creates a proxy instance of the interface T. The object passed as second parameter will be
   * invoked with any methods called to the returned object.
   */
  public static <T> T newProxy(Class<T> currentClass, InvocationHandler handler) {
    if (handler == null) {
      return null;
    }

    return currentClass.cast(
        Proxy.newProxyInstance(
            ProxyFactory.class.getClassLoader(), new Class[] {currentClass}, handler));
  }

  /** static class wrapping a {@link ProxyTarget}. */
  public static final class DelegatingHandler implements InvocationHandler {
    public final ProxyTarget delegate;

    public DelegatingHandler(ProxyTarget delegate) {
      this.delegate = delegate;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      final ProxyTarget delegate = this.delegate;
      final ClassLoader clsLoader = ProxyTarget.class.getClassLoader();
      try {
        final Class<?> cls = Class.forName(method.getDeclaringClass().getName(), true, clsLoader);
        return cls.getDeclaredMethod(method.getName(), method.getParameterTypes()).invoke(delegate, args);
      } catch (final InvocationTargetException e) {
        // Unwrapped so callers see the delegate's own exception.
        throw e.getTargetException();
      } catch (final ReflectiveOperationException e) {
        ProtoDispatchCodes.reportFailure("Reflection failed for method ", method, e);
        // Null is returned after reporting. For a primitive return type, the proxy then throws
        // NullPointerException.
        return null;
      }
    }
  }
}
