/*
 * Base activity on LocalizedComponentActivity that lazily creates one HostComponentManager and
 * hands out that manager's generated component through ComponentHolder.
 * getDefaultViewModelProviderFactory wraps the superclass factory with
 * ViewModelFactories.forActivity. onCreate and onDestroy pass lifecycle events to the manager
 * after the superclass calls, and an OnboardingContextListener is registered when the object is
 * constructed.
 */
package com.alreno.aruler.presentation.onboarding;

import android.os.Bundle;

import com.alreno.aruler.presentation.LocalizedComponentActivity;

import unnamed.ComponentHolder;
import unnamed.HostComponentManager;
import unnamed.ModelProvider;
import unnamed.OnboardingContextListener;
import unnamed.ViewModelFactories;

public abstract class Hilt_AnyOnboardingActivity extends LocalizedComponentActivity implements ComponentHolder {
    /**
     * Volatile so a manager assigned inside the lock becomes visible in full to threads that skip
     * the lock.
     */
    public volatile HostComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_AnyOnboardingActivity() {
        addOnContextAvailableListener(new OnboardingContextListener(this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    // Lazily creates the component manager with double-checked locking
    public final HostComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    // The null test is repeated under the lock so that only the first thread to
                    // get the lock creates the manager.
                    componentManager = new HostComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final ModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.forActivity(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getComponentManager().onHostCreated();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Called after the superclass onDestroy, so the manager learns of destruction last.
        getComponentManager().onHostDestroyed();
    }
}
