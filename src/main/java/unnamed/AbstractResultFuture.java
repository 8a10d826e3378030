/*
 * Future base that fixes the initial state constant at 0; its nested ResultFuture reports itself
 * cancelled when the stored value is a FutureCore.Cancellation.
 */
package unnamed;

public abstract class AbstractResultFuture<V>
  extends FluentFutureBase<V>
{
  public static final int STATE_INIT;
  
  static
  {
    STATE_INIT = 0;
  }
  
  public static abstract class ResultFuture<V>
    extends AbstractResultFuture<V>
    implements FutureCore.Trusted<V>
  {
    @Override
    public final boolean isCancelled()
    {
      return this.value instanceof FutureCore.Cancellation;
    }
  }
}
