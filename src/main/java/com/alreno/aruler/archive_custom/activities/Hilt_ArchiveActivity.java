/*
 * Gives the archive activity a component holder that is created on first use and follows its
 * lifecycle. The constructor registers a context-available listener. generatedComponent, onCreate
 * and onDestroy reach the holder through componentManager, and the default view model factory is
 * built by ViewModelFactories around the inherited one.
 */
package com.alreno.aruler.archive_custom.activities;

import android.os.Bundle;

import unnamed.ActivityComponentHolder;
import unnamed.ComponentManagerHolder;
import unnamed.HiltContextListener;
import unnamed.ViewModelFactories;
import unnamed.ViewModelProviderCompat;

public abstract class Hilt_ArchiveActivity extends SearchableArchiveActivity implements ComponentManagerHolder {
    public volatile ActivityComponentHolder componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    public Hilt_ArchiveActivity() {
        this.addOnContextAvailableListener(new HiltContextListener(this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().getComponent();
    }

    /**
     * Double-checked creation: the volatile field is read without the lock and again under
     * componentLock, so at most one holder is built when threads race.
     */
    public final ActivityComponentHolder componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentHolder(this);
                }
            }
        }
        return componentManager;
    }

    /**
     * super runs first, so the activity is set up before the holder hears it was created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        componentManager().onActivityCreated();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        componentManager().onActivityDestroyed();
    }

    @Override
    public final ViewModelProviderCompat.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories
                .getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
