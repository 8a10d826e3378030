/*
 * Abstract activity base that keeps one z6 per instance, created on first access, and calls it
 * from the lifecycle. It calls c() once the superclass onCreate has run and a() once the
 * superclass onDestroy has run, f() forwards to it, and xs2.a wraps the default view-model
 * factory.
 */
package com.alreno.aruler.presentation.photomeasure.manualplan;

import android.os.Bundle;

import com.alreno.aruler.presentation.LocalizedComponentActivity;

import unnamed.b44;
import unnamed.cra;
import unnamed.jg4;
import unnamed.xs2;
import unnamed.z6;

public abstract class Hilt_ManualPlanActivity extends LocalizedComponentActivity implements b44 {
  public volatile z6 componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_ManualPlanActivity() {
    addOnContextAvailableListener(new jg4(this));
  }

  @Override
  public final Object f() {
    return componentManager().f();
  }

  public final z6 componentManager() {
    // Double-checked locking. The volatile read skips the lock once the object exists, and the
    // second check inside the lock keeps concurrent first callers from creating two objects.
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
