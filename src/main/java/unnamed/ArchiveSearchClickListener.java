/*
 * Handles the tap that opens the archive search. If the activity's item list holds at least one
 * entry that is not an EmptyArchiveItem, it slides the add-menu buttons and the bottom menu
 * container away, fades in the search view, fills searchList from the items and readies the search
 * field for typing. Otherwise it posts the empty_archive toast on the UI thread. Every activity
 * view it touches must already be set, or a Kotlin UninitializedPropertyAccessException naming
 * that view is thrown.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alreno.aruler.AppData;
import com.alreno.aruler.R;
import com.alreno.aruler.archive_custom.activities.ArchiveActivity;
import com.alreno.aruler.ui.FabImageView;

import java.util.ArrayList;
import java.util.Iterator;

public final class ArchiveSearchClickListener implements View.OnClickListener {
    /**
     * Activity whose fields and views are read and changed on each click; the listener keeps no
     * state of its own.
     */
    public final ArchiveActivity activity;

    public ArchiveSearchClickListener(ArchiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ArchiveActivity archiveActivity = activity;
        // This same list object is scanned here and later copied into searchList, so both hold the
        // same entries as at the time of the click.
        ArrayList items = archiveActivity.items;

        // Leaving this labeled block by break, or by falling past its end, leads to the
        // empty-archive toast; the search path leaves the method by return instead.
        searchable:
        {
            if (!items.isEmpty()) {
                Iterator iterator = items.iterator();
                ListGroup item;
                // The loop skips EmptyArchiveItem entries. It stops at the first other item and
                // goes on to the search setup, or breaks out when the iterator runs dry, so a list
                // made only of EmptyArchiveItem entries counts as empty.
                do {
                    if (!iterator.hasNext()) {
                        break searchable;
                    }

                    item = (ListGroup) iterator.next();
                } while (item instanceof EmptyArchiveItem);

                // the archive holds at least one real item, so the search view is opened
                final ArrayList searchList = archiveActivity.searchList;
                archiveActivity.logEvent("expand_search_view");
                FabImageView addMenu = archiveActivity.addMenu;
                // The add menu and the fake add menu are slid out before the container animation
                // starts; if either is null, an exception is thrown instead of skipping the rest.
                if (addMenu != null) {
                    archiveActivity.slideOutView(addMenu);
                    FabImageView fakeAddMenu = archiveActivity.fakeAddMenu;
                    if (fakeAddMenu != null) {
                        archiveActivity.slideOutView(fakeAddMenu);
                        FrameLayout bottomMenuContainer = archiveActivity.bottomMenuContainer;
                        if (bottomMenuContainer == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bottomMenuContainer");
                            throw null;
                        }

                        // The second element of the container's location is taken as its top. The
                        // vertical delta cornerHeight - menuTop moves the container toward the
                        // corner view's height: with menuTop 1500 and cornerHeight 200 it moves by
                        // -1300 over 400 ms.
                        float menuTop = ViewLocationHelper.getLocation(bottomMenuContainer)[1];
                        int cornerHeight = archiveActivity.findViewById(R.id.corner_view).getHeight();
                        final TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float) cornerHeight - menuTop);
                        Interpolator interpolator = new DecelerateInterpolator();
                        animation.setInterpolator(interpolator);
                        animation.setDuration(400L);
                        // fillAfter false means the translated position is not kept once the
                        // animation ends, unless SlideOutAnimationListener changes the view.
                        animation.setFillAfter(false);
                        animation.setAnimationListener(new SlideOutAnimationListener(archiveActivity));
                        // The field is read again right before the animation starts, with the same
                        // uninitialized check as above.
                        bottomMenuContainer = archiveActivity.bottomMenuContainer;
                        if (bottomMenuContainer == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bottomMenuContainer");
                            throw null;
                        }

                        bottomMenuContainer.startAnimation(animation);
                        View searchView = archiveActivity.searchView;
                        if (searchView == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("searchView");
                            throw null;
                        }

                        ViewFadesKt.fadeIn(300, searchView);
                        // Clearing first makes searchList an exact copy of items on every open, so
                        // it does not grow with each tap.
                        searchList.clear();
                        searchList.addAll(items);
                        TextView searchEditText = archiveActivity.searchEditText;
                        if (searchEditText != null) {
                            // The saved query is put into the field before searchTextWatcher is
                            // attached, so this setText does not reach that watcher.
                            searchEditText.setText(AppData.searchQuery);
                            searchEditText = archiveActivity.searchEditText;
                            if (searchEditText != null) {
                                searchEditText.addTextChangedListener(archiveActivity.searchTextWatcher);
                                searchEditText = archiveActivity.searchEditText;
                                if (searchEditText != null) {
                                    searchEditText.setOnKeyListener(new SearchKeyListener(archiveActivity));
                                    searchEditText = archiveActivity.searchEditText;
                                    if (searchEditText != null) {
                                        searchEditText.setFocusable(true);
                                        searchEditText = archiveActivity.searchEditText;
                                        if (searchEditText != null) {
                                            searchEditText.setFocusableInTouchMode(true);
                                            searchEditText = archiveActivity.searchEditText;
                                            if (searchEditText != null) {
                                                searchEditText.setCursorVisible(true);
                                                searchEditText = archiveActivity.searchEditText;
                                                if (searchEditText != null) {
                                                    searchEditText.requestFocus();
                                                    // DelayedTask with kind 3 runs after the same 300 ms
                                                    // as the fade-in. Handler() binds to the looper of
                                                    // the thread running onClick, which is the UI thread
                                                    // for click callbacks.
                                                    DelayedTask delayedTask = new DelayedTask(archiveActivity, 3);
                                                    Handler handler = new Handler();
                                                    handler.postDelayed(delayedTask, 300L);
                                                    return;
                                                }

                                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("searchEditText");
                                                throw null;
                                            }

                                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("searchEditText");
                                            throw null;
                                        }

                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("searchEditText");
                                        throw null;
                                    }

                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("searchEditText");
                                    throw null;
                                }

                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("searchEditText");
                                throw null;
                            }

                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("searchEditText");
                            throw null;
                        }

                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("searchEditText");
                        throw null;
                    }

                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("fakeAddMenu");
                    throw null;
                }

                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("addMenu");
                throw null;
            }
        }

        // Reached when items is empty or holds only EmptyArchiveItem entries.
        archiveActivity.runOnUiThread(new ShowToastRunnable(archiveActivity, R.string.empty_archive));
    }
}
