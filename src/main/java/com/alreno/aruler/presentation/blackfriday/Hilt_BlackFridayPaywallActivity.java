/*
 * Base activity that creates one HostComponentManager per instance on first demand and serves its
 * generated component through ComponentHolder. It wraps the superclass view-model factory with
 * ViewModelFactories.forActivity and forwards the create and destroy events to the manager. The
 * BlackFridayContextListener is added in the constructor, before any context-available callback
 * can fire.
 */
package com.alreno.aruler.presentation.blackfriday;

import android.os.Bundle;

import com.alreno.aruler.help_activities.BaseAppCompatActivity;

import unnamed.BlackFridayContextListener;
import unnamed.ComponentHolder;
import unnamed.HostComponentManager;
import unnamed.ModelProvider;
import unnamed.ViewModelFactories;

public abstract class Hilt_BlackFridayPaywallActivity extends BaseAppCompatActivity implements ComponentHolder {
    /**
     * Volatile so the unlocked read in getComponentManager never sees a partly constructed
     * manager.
     */
    public volatile HostComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_BlackFridayPaywallActivity() {
        addOnContextAvailableListener(new BlackFridayContextListener(this));
    }

    // Lazily creates the component manager with double-checked locking
    public final HostComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // This second check inside the lock stops two threads that both passed the first
                // check from each creating a manager.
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
        // The manager is notified only after the superclass has finished its own create handling.
        getComponentManager().onHostCreated();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        getComponentManager().onHostDestroyed();
    }
}
