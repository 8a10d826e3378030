/*
 * Abstract activity base that builds one z6 for this activity on first use and drives it from the
 * lifecycle. It calls c() after the superclass onCreate and a() after the superclass onDestroy,
 * f() delegates to it, and the default view-model factory is passed through xs2.a.
 */
package com.alreno.aruler.presentation.paywall;

import android.os.Bundle;

import com.alreno.aruler.help_activities.BaseAppCompatActivity;

import unnamed.b44;
import unnamed.cra;
import unnamed.kg4;
import unnamed.xs2;
import unnamed.z6;

public abstract class Hilt_PaywallActivity extends BaseAppCompatActivity implements b44 {
  public volatile z6 componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_PaywallActivity() {
    addOnContextAvailableListener(new kg4(this));
  }

  @Override
  public final Object f() {
    return componentManager().f();
  }

  public final z6 componentManager() {
    // Double-checked locking. The volatile field lets the unlocked first check see an object
    // another thread has already published, and the locked re-check stops two threads from each
    // constructing one.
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
  public final void onDestroy() {
    super.onDestroy();
    componentManager().a();
  }
}
