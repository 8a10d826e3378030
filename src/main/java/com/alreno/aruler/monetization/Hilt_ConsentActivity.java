/*
 * Base activity that lazily builds one HostComponentManager per instance, exposes that manager's
 * generated component through ComponentHolder, and wraps the superclass view-model factory with
 * ViewModelFactories.forActivity. It also tells the manager when the activity is created and
 * destroyed. The constructor registers a ConsentContextListener, so the listener is in place
 * before the activity receives its context.
 */
package com.alreno.aruler.monetization;

import android.os.Bundle;

import com.alreno.aruler.help_activities.FullScreenActivity;

import unnamed.ComponentHolder;
import unnamed.ConsentContextListener;
import unnamed.HostComponentManager;
import unnamed.ModelProvider;
import unnamed.ViewModelFactories;

public abstract class Hilt_ConsentActivity extends FullScreenActivity implements ComponentHolder {
    /**
     * Volatile so that a thread whose unlocked null check sees a manager also sees it fully
     * constructed.
     */
    public volatile HostComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_ConsentActivity() {
        addOnContextAvailableListener(new ConsentContextListener(this));
    }

    // Lazily creates the component manager with double-checked locking
    public final HostComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // Checked again under the lock because another thread may have created the manager
                // while this one waited; without this second check two managers could be built.
                if (componentManager == null) {
                    componentManager = new HostComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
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
    public void onDestroy() {
        super.onDestroy();
        getComponentManager().onHostDestroyed();
    }
}
