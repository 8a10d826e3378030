/*
 * Callback that acts on its second argument by type and ignores the first. ObserverHolder values
 * go into the model's pending set, which is created on first use, and are registered as observers.
 * ScopedReference values are disposed by the model, and RecomposeScope values are released. The
 * checks are independent, so a value matching several types gets every matching action.
 */
package unnamed;

public final class ViewModelEventCollector implements Function2 {
    public final CompositionModel viewModel;

    public ViewModelEventCollector(CompositionModel compositionModel) {
        this.viewModel = compositionModel;
    }

    @Override // unnamed.Function2
    public final Object invoke(Object obj, Object obj2) {
        if (obj2 instanceof ObserverHolder) {
            ObserverHolder holder = (ObserverHolder) obj2;
            CompositionModel model = this.viewModel;
            ObjectSet<ObserverHolder> pending = model.pendingHolders;
            if (pending == null) {
                pending = ObjectSets.create();
                model.pendingHolders = pending;
            }
            pending.add(holder);
            model.observers.register(holder);
        }
        if (obj2 instanceof ScopedReference) {
            this.viewModel.dispose((ScopedReference) obj2);
        }
        if (obj2 instanceof RecomposeScope) {
            ((RecomposeScope) obj2).release();
        }
        return Unit.INSTANCE;
    }
}
