/*
 * Supplies the dependency-injection component for the main activity. The component manager is
 * created lazily with double-checked locking on a volatile field, initialized in onCreate after
 * the superclass and released in onDestroy. The constructor registers a ContextInjectionListener
 * that performs injection once. The default view-model factory is passed through FactoryWrapper
 * together with this activity.
 */
package com.alreno.aruler.ar;

import android.os.Bundle;

import unnamed.ComponentManager;
import unnamed.ComponentOwner;
import unnamed.FactoryWrapper;
import unnamed.ViewModelFactories;

abstract class Hilt_ARulerMainUIActivity extends ARulerActivity
    implements ComponentOwner {
  public volatile ComponentManager componentManager;

  public final Object componentLock = new Object();

  /**
   * Set by ContextInjectionListener just before injecting, so injection runs at most once per
   * activity.
   */
  public boolean injected = false;

  public Hilt_ARulerMainUIActivity() {
    super();
    // Inject dependencies once a context is available
    addOnContextAvailableListener(
        new ContextInjectionListener(this));
  }

  @Override
  public final Object componentObject() {
    return getComponentManager().componentObject();
  }

  /**
   * Returns the {@link ComponentManager} for this activity.
   */
  public final ComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new ComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public final ViewModelFactories.ViewModelFactory getDefaultViewModelProviderFactory() {
    return FactoryWrapper.wrap(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getComponentManager().initialize();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    getComponentManager().release();
  }
}
