/*
 * Injects dependencies into the owning activity the first time its context becomes available,
 * using the owner's component object as an ActivityEntryPoint.
 */
package com.alreno.aruler.ar;

import androidx.activity.ComponentActivity;

import unnamed.ActivityEntryPoint;
import unnamed.ContextAvailableListener;

public final class ContextInjectionListener implements ContextAvailableListener {
    public final Hilt_ARulerMainUIActivity owner;

    public ContextInjectionListener(Hilt_ARulerMainUIActivity owner) {
        this.owner = owner;
    }
    @Override
    public final void onContextAvailable(ComponentActivity _ctxAvailActivity) {
        // The flag is set before injecting, so later context callbacks skip injection; the cast
        // requires the owner to be an ARulerMainUIActivity.
        if (!owner.injected) {
            owner.injected = true;
            ((ActivityEntryPoint) owner.componentObject())
                    .inject(((ARulerMainUIActivity) owner));
        }
    }
}
