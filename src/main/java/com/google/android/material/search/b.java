/*
 * Listener for the closing transition, mirroring the opening one. At start it calls
 * host.u.d(false) and sets the view to HIDING. At end it calls host.u.a(false), hides host.d with
 * GONE, sets the view to HIDDEN and releases host.o.
 */
package com.google.android.material.search;

import android.view.View;

import unnamed.TransitionAnimator;

public final class b implements TransitionAnimator.Listener {
    public final e b;

    public final TransitionAnimator a;

    public b(e searchHost, TransitionAnimator transition) {
        this.b = searchHost;
        this.a = transition;
    }

    @Override
    public void onTransitionStart() {
        var host = this.b;
        host.u.d(false);
        host.a.setTransitionState(SearchView.d.HIDING);
    }

    @Override
    public void onTransitionEnd() {
        var host = this.b;
        host.u.a(false);
        host.d.setVisibility(View.GONE);
        SearchView searchView = host.a;
        boolean fullscreen = searchView.f();
        if (!fullscreen) {
            host.k.clearFocus();
        }

        searchView.setTransitionState(SearchView.d.HIDDEN);
        // This is the same guard as in the opening listener, so an animator that has since
        // replaced this one in host.o is kept.
        if (host.o == this.a) {
            host.o = null;
        }

    }
}
