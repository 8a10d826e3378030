/*
 * Abstract activity base that lazily builds a single z6 for this activity and ties it to the
 * lifecycle. It runs c() after the superclass onCreate and a() after the superclass onDestroy,
 * answers f() from the object, and returns xs2.a applied to the superclass view-model factory.
 */
package com.alreno.aruler.presentation.photomeasure.referencescene;

import android.os.Bundle;

import com.alreno.aruler.presentation.LocalizedComponentActivity;

import unnamed.b44;
import unnamed.cra;
import unnamed.lg4;
import unnamed.xs2;
import unnamed.z6;

public abstract class Hilt_PhotorulerActivity extends LocalizedComponentActivity implements b44 {
  public volatile z6 componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_PhotorulerActivity() {
    addOnContextAvailableListener(new lg4(this));
  }

  @Override
  public final Object f() {
    return componentManager().f();
  }

  public final z6 componentManager() {
    // Double-checked locking. The volatile field keeps the unlocked check from seeing a stale null
    // forever, and the re-check under componentLock makes sure only one object is ever assigned.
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
