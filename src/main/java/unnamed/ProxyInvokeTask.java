/*
 * Calls a client method reflectively, passing it params built from the callback and a dynamic
 * proxy of the listener interface whose handler holds the callback and completion. Nothing runs
 * once ReflectiveClientWrapper is in ErrorReporter2.disabledClasses, and any Throwable from
 * building the proxy or making the call is reported instead of thrown.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class ProxyInvokeTask implements Runnable {
  public final ReflectiveClientWrapper target;

  public final ReflectionHelper.Query callback;

  public final Runnable completion;

  public ProxyInvokeTask(
      ReflectiveClientWrapper target, ReflectionHelper.Query callback, Runnable completion) {
    this.target = target;
    this.callback = callback;
    this.completion = completion;
  }

  @Override
  public void run() {
    ReflectiveClientWrapper target = this.target;
    ReflectionHelper.Query callback = this.callback;
    Runnable completion = this.completion;
    if (ErrorReporter2.disabledClasses.contains(ReflectiveClientWrapper.class)) return;
    try {
      // The listener class's own loader is used so the interface is visible to the generated proxy
      // class.
      Object proxy =
          Proxy.newProxyInstance(
              target.listenerClass.getClassLoader(),
              new Class[] {target.listenerClass},
              target.new ListenerHandler(new Object[] {callback, completion}));
      Class clientClass = target.clientClass;
      Method method = target.method;
      ReflectionHelper.invokeMethod(clientClass, method, target.getClient(),
          new Object[] {target.buildParams(callback), proxy});
    } catch (Throwable t) {
      ErrorReporter2.report(ReflectiveClientWrapper.class, t);
    }
  }
}
