/*
 * Function0 whose invoke always returns null, as a no-result placeholder.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class NullCallable
  implements Function0
{
  @Override
  public final Object invoke()
  {
    return null;
  }
}
