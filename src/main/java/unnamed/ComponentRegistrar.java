/*
 * One object serves two callback interfaces and reads the stored target differently in each. a()
 * treats the target as the controller and forwards the event to its static handler. create()
 * treats it as a qualifier key and builds a ComponentImpl from the container.
 */
package unnamed;

import android.content.Context;

import com.ironsource.X6;

import java.util.concurrent.Executor;

public final class ComponentRegistrar implements ComponentFactory, com.ironsource.c4.d {
    public final Object target;

    public ComponentRegistrar(Object target) {
        this.target = target;
    }

    @Override
    public void a(X6 x) {
        com.ironsource.sdk.controller.v.f((com.ironsource.sdk.controller.v) this.target, x);
    }

    @Override
    public Object create(Session2 container) {
        QualifiedKey key = (QualifiedKey) this.target;
        // The key selects which Executor the container supplies.
        return new ComponentImpl(container.get(Context.class), container.get(AppOptions.class).getName(), container.getProvider(QualifiedKey.of(BackgroundService.class)), container.setOfProvider(PluginEntry.class), (Executor)container.getQualified(key));
    }
}
