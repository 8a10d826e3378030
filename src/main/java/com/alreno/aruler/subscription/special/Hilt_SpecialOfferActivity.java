/*
 * Abstract subscription activity base that creates one z6 per instance when first needed and
 * drives it from the lifecycle. It calls c() after the superclass onCreate and a() after the
 * superclass onDestroy, routes f() to it, and wraps the default view-model factory with xs2.a.
 */
package com.alreno.aruler.subscription.special;

import android.os.Bundle;

import com.alreno.aruler.subscription.SubscriptionActivity;

import unnamed.b44;
import unnamed.cra;
import unnamed.mg4;
import unnamed.xs2;
import unnamed.z6;

public abstract class Hilt_SpecialOfferActivity extends SubscriptionActivity implements b44 {
  public volatile z6 componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_SpecialOfferActivity() {
    addOnContextAvailableListener(new mg4(this));
  }

  @Override
  public final Object f() {
    return componentManager().f();
  }

  public final z6 componentManager() {
    // Double-checked locking. The volatile field makes the fast unlocked path see a fully assigned
    // reference, and checking again under the lock prevents duplicate construction.
    if (componentManager == null) {
      synchronized (componentLock) {
        if(componentManager == null) {
          componentManager = new z6(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public final cra.b getDefaultViewModelProviderFactory() {
    return xs2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    componentManager().c();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    componentManager().a();
  }
}
