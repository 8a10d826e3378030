package unnamed;

import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

import kotlin.jvm.functions.Function0;

public final class SwitchFunction03 implements Function0 {
    public final int id;
    public final Object target;

    public SwitchFunction03(Object  arguments, int index) {
        this.id = index;
        this.target = arguments;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch(id) {
            case 0:
                return ((SlotComposer)target).nextSlot();
            case 1:
                NavigationActions.navigate((NavigationHost)target, "instructions/false");
                return UnitValue.INSTANCE;
            case 2:
                return ServiceProvider.h1((ServicesRegistry)target);
            default:
                ModifierTree.Node node = (TrackedNode)target;
                if (!node.isAttached) return Bounds.EMPTY;
                return NodeBounds.of(node);
        }
    }
}
