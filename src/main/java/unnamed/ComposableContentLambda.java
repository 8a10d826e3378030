/*
 * Compose content lambda. It receives a Composer and an Integer of changed flags, runs the owner
 * dialog builder's content with that composer, or skips to the group end when the composer says no
 * work is needed.
 */
package unnamed;

public final class ComposableContentLambda implements TwoArgFunction {

    public final AlertDialogBuilder owner;

    public ComposableContentLambda(AlertDialogBuilder alertDialogBuilder) {
        this.owner = alertDialogBuilder;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        // The second argument is true unless the low two bits equal 2. For example, flags 2 give
        // false and flags 3 give true.
        if (composer.shouldExecute(((((Integer) p1).intValue()) & 1), (((((Integer) p1).intValue()) & 3) != 2))) {
            AlertDialogBuilder alertDialogBuilder = this.owner;
            alertDialogBuilder.content.invoke(alertDialogBuilder, composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
