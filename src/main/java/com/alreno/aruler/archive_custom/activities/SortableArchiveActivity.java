/*
 * Adds ordering to the archive list. When a load finishes, onLoaded sorts rows with the comparator
 * chosen by BuildFlags.sortMode, then restores the scroll position saved in onPause or scrolls to
 * the top. sortItems reorders the top-level rows and the files inside each folder under the shared
 * lock, then notifies sectionGroup and the optional sorter.
 */
package com.alreno.aruler.archive_custom.activities;

import android.os.Parcelable;

import java.util.Comparator;

import unnamed.AddToFolderAdapter;
import unnamed.AddToFolderClickListener;
import unnamed.BuildFlags;
import unnamed.DateOrderComparator;
import unnamed.FolderHeaderItem;
import unnamed.ListGroup;
import unnamed.NameOrderComparator;
import unnamed.ReverseDateOrderComparator;
import unnamed.SortObserver;
import unnamed.TypeOrderComparator;

public class SortableArchiveActivity extends ArchiveBaseActivity {
    public SortObserver sorter;

    /**
     * Everything here runs only when at least one top-level row matches SelectedItemPredicate;
     * otherwise neither the sort nor the scroll step happens.
     */
    @Override
    public final void onLoaded() {
        if (!this.hasNoSelection()) {
            try {
                // Only the four values tested below pick a comparator, and any other sortMode
                // keeps the loaded order. A failing sort is logged and does not stop the scroll
                // step.
                if (BuildFlags.sortMode == 6) {
                    this.sortItems(new TypeOrderComparator());
                }
                if (BuildFlags.sortMode == 1) {
                    this.sortItems(new DateOrderComparator());
                }

                if (BuildFlags.sortMode == 5) {
                    this.sortItems(new NameOrderComparator(0));
                }

                if (BuildFlags.sortMode == 2) {
                    this.sortItems(new ReverseDateOrderComparator());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            synchronized (this.lock) {
                final Parcelable parcelable = this.scrollState;
                // A saved state exists only after onPause has run, so a first load starts at the
                // top.
                if (parcelable != null) {
                    try {
                        this.layoutManager.onRestoreInstanceState(parcelable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    this.recyclerView.scrollToPosition(0);
                }

            }
        }
    }
    /**
     * The top-level rows are sorted, then each folder is rebuilt as header, sorted files and, if it
     * had one, a fresh add button.
     */
    public final void sortItems(Comparator<ListGroup> comparator) {
        // Does nothing when no top-level row matches SelectedItemPredicate.
        if (!this.hasNoSelection()) {
            synchronized(this.lock) {
                this.items.sort(comparator);

                for (ItemGroup group : this.groups) {
                    group.group.removeAll(group.items);

                    // With the file rows gone, child 1 is the add button, because child 0 is the
                    // header; a folder filtered by a search has none.
                    final boolean hasAddButton = group.group.children.size() > 1;
                    if (hasAddButton) {
                        group.group.remove(group.group.getGroup(1));
                    }

                    // The same comparator orders the files within each folder, so both levels
                    // follow one key.
                    group.items.sort(comparator);

                    final FolderHeaderItem header = (FolderHeaderItem) group.group.getGroup(0);
                    // Files go back right after the header, and a new add button is appended so it
                    // again comes last.
                    group.group.addAll(group.items);

                    if (hasAddButton) {
                        group.group.add(new AddToFolderAdapter(header, new AddToFolderClickListener(this, header)));
                    }
                    group.group.notifyChanged();
                }

                if (this.sectionGroup != null) {
                    this.sectionGroup.notifyChanged();
                    // update receives the sorted items so the root section follows the new
                    // top-level order.
                    this.sectionGroup.update(this.items);
                }

                // sorter is optional and is told only after every folder has been rebuilt.
                if (this.sorter != null) {
                    this.sorter.onSorted();
                }
            }
        }

    }
}
