/*
 * Composable content lambda that renders the owner's header content or skips it.
 */
package unnamed;

public final class ComposeContentLambda implements TwoArgFunction {
    public final HeaderOwner host;

    public ComposeContentLambda(HeaderOwner owner) {
        host = owner;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposeScope composer = (ComposeScope) obj;
        int intValue = ((Integer) obj2).intValue();
        // The low bit of the flags and whether the low two bits differ from 2 are passed to
        // shouldRender; a false result calls skipContent instead of Header.
        if (composer.shouldRender(intValue & 1, (intValue & 3) != 2)) {
            BlackFridayScreenKt.Header(host.headerContent, composer, 0);
        } else {
            composer.skipContent();
        }
        return UnitValue.INSTANCE;
    }
}
