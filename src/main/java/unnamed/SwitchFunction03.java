package unnamed;

import androidx.navigation.NavController;

import kotlin.Unit;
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
        // Kinds 0, 2 and 3 were other libraries' lambdas merged into this class (Compose's slot
        // table and node bounds, Unity's service registry), not this app's.
        ((NavController) target).navigate("instructions/false");
        return Unit.INSTANCE;
    }
}
