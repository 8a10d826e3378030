/*
 * Listener for the opening transition of a search view. At start it calls host.u.d(true), shows
 * host.d and blanks the search bar's center view. At end it calls host.u.a(true), sets the view to
 * SHOWN and releases host.o.
 */
package com.google.android.material.search;

import android.view.View;

import unnamed.AnimatableView;
import unnamed.TransitionAnimator;

public final class a implements TransitionAnimator.Listener {
    public final e b;

    public final TransitionAnimator a;

    public a(e searchHost, TransitionAnimator transition) {
        this.b = searchHost;
        this.a = transition;
    }

    @Override
    public void onTransitionStart() {
        e host = this.b;
        host.u.d(true);
        host.d.setVisibility(View.VISIBLE);
        SearchBar searchBar = host.s;
        View searchBarTextView = searchBar.getCenterView();
        // The center view's running animation is stopped only when it is an AnimatableView, and a
        // null center view skips the alpha step as well.
        if (searchBarTextView instanceof AnimatableView) {
            AnimatableView iconFader = (AnimatableView) searchBarTextView;
            iconFader.stopAnimation();
        }
        if (searchBarTextView != null) {
            searchBarTextView.setAlpha(0.0F);
        }
    }

    @Override
    public void onTransitionEnd() {
        var host = this.b;
        host.u.a(true);
        SearchView searchView = host.a;
        boolean fullscreen = searchView.f();
        if (!fullscreen) {
            searchView.i();
        }

        searchView.setTransitionState(SearchView.d.SHOWN);
        // host.o is cleared only while it still holds this listener's own animator, so a newer
        // transition stored there stays in place.
        if (host.o == this.a) {
            host.o = null;
        }

    }
}
