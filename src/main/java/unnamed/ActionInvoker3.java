/*
 * Renders through RetryController.render using the stored ReferenceObjectEditorViewModel and
 * Modifier. On each invoke it casts the first argument to the Composer and returns Unit.a.
 */
package unnamed;

public final class ActionInvoker3 implements Function2 {
    public final ReferenceObjectEditorViewModel store;
    public final Modifier scope;


    public ActionInvoker3(ReferenceObjectEditorViewModel refobj_vm, Modifier modifier, int i) {
        this.store = refobj_vm;
        this.scope = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        RetryController.render(this.store, this.scope, composer, FlagUtils.updateFlags(49));
        return Unit.a;
    }
}
