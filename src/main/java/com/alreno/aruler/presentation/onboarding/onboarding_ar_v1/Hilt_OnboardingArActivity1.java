/*
 * Keeps one lazily built m6.a_2 per activity and routes s() and the default ViewModel factory
 * through it. When the application implements p6.b_2, onCreate takes a holder from that manager
 * and seeds its b field with creation extras, and onDestroy clears that field again.
 */
package com.alreno.aruler.presentation.onboarding.onboarding_ar_v1;

import L.l0_2;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.alreno.aruler.presentation.common.ArActivity;

public abstract class Hilt_OnboardingArActivity1 extends ArActivity implements p6.b_2 {
    /**
     * Volatile so that the unlocked first check sees a manager fully built by another thread.
     */
    public volatile m6.a_2 componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    public l0_2 viewModelHolder;

    public Hilt_OnboardingArActivity1() {
        G(new b5.b_2(this, 0));
    }

    // Lazily creates the component manager with double-checked locking
    public final m6.a_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new m6.a_2(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object s() {
        return getComponentManager().s();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return l6.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the application is not a p6.b_2, viewModelHolder stays null, and onDestroy checks for
        // that.
        if (getApplication() instanceof p6.b_2) {
            viewModelHolder = getComponentManager().b();
            // Existing extras are kept; only an unset b gets filled.
            if (viewModelHolder.b == null) {
                viewModelHolder.b = getDefaultViewModelCreationExtras();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (viewModelHolder != null) {
            viewModelHolder.b = null;
        }
    }
}
