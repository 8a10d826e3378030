/*
 * Keeps the archive screen's RecyclerView list of folder sections and loose files in step with
 * loaded archive content. On setContentView the activity picks one of four background load paths
 * depending on which backups exist, and a finished load reaches loadCallback, which sets the
 * current project and calls rebuildList to replace the adapter, the root section and the swipe
 * helper. After that, addItem, addGroup and removeItem patch the list in place, falling back to a
 * full rebuild when it is empty, while cleanupGroups and removeCompleted prune rows. The fields
 * items and groups are the shared list state, and itemActions wires each row's delete, rename and
 * open to dialogs shown through showDialog.
 */
package com.alreno.aruler.archive_custom.activities;

import android.app.Dialog;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alreno.aruler.AppData;
import com.alreno.aruler.R;
import com.alreno.aruler.help_activities.FullScreenActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AddToFolderAdapter;
import unnamed.AddToFolderClickListener;
import unnamed.ArchiveContent;
import unnamed.ArchiveDataSource;
import unnamed.ArchiveFile;
import unnamed.ArchiveFileItem;
import unnamed.ArchiveFolder;
import unnamed.ArchiveItem;
import unnamed.ArchiveItemDeleteAction;
import unnamed.ArchiveLoadListener;
import unnamed.ArchiveLoader;
import unnamed.BackgroundRunner;
import unnamed.BackgroundTapHandler;
import unnamed.BackupPaths;
import unnamed.BackupRestoreTask;
import unnamed.BuildFlags;
import unnamed.CompletedItemFilter;
import unnamed.Decorator;
import unnamed.DialogBackgroundAction;
import unnamed.DialogCancelClickListener;
import unnamed.ArchiveDialogCancelListener;
import unnamed.ArchiveState;
import unnamed.AppStorage;
import unnamed.DialogConfirmClickListener;
import unnamed.DialogDismissListener;
import unnamed.DialogUtils;
import unnamed.DocumentDataModel;
import unnamed.ShareDocumentDialog;
import unnamed.EmptyArchiveItem;
import unnamed.ExpandableSection;
import unnamed.FolderFileItem;
import unnamed.FolderHeaderItem;
import unnamed.FullRestoreCallback;
import unnamed.GroupCleanupAction;
import unnamed.GroupCounter;
import unnamed.GroupListAdapter;
import unnamed.ItemObserver;
import unnamed.ItemRemovalFilter;
import unnamed.ItemSection;
import unnamed.ListGroup;
import unnamed.LoadCompleteListener;
import unnamed.LoadingStateSetter;
import unnamed.LocalRestoreCallback;
import unnamed.LocalRestoreTask;
import unnamed.NestedListGroup;
import unnamed.PendingOperation;
import unnamed.RenameAction;
import unnamed.RenameCancelAction;
import unnamed.RestoreState;
import unnamed.SdRestoreCallback;
import unnamed.SelectedItemPredicate;
import unnamed.SelectionHelper;
import unnamed.SingleItemRemovalFilter;
import unnamed.SlideInOnShowListener;
import unnamed.SwipeActionsListener;
import unnamed.SwipeMenuCallback;

public class ArchiveBaseActivity extends FullScreenActivity {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Held by rebuildList, addItem, addFilteredGroup, removeItem, findItemByName, hasNoSelection
     * and sortItems while they touch items, groups and sectionGroup.
     */
    public final Object lock = new Object();
    public final Object groupLock = new Object();
    /**
     * Top-level rows in display order: ExpandableSection folders, ArchiveFileItem files, or a lone
     * EmptyArchiveItem placeholder. Each one is also a child of sectionGroup.
     */
    public final ArrayList<ListGroup> items = new ArrayList<>();
    /**
     * One entry per folder added by addFilteredGroup. It pairs the file rows the folder shows with
     * its section, so removeItem, findItemByName and sortItems can reach folder children.
     */
    public final ArrayList<ItemGroup> groups = new ArrayList<>();
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ArchiveDataSource dataSource;
    /**
     * Written in onPause and read back by SortableArchiveActivity.onLoaded after a reload.
     */
    public Parcelable scrollState;
    /**
     * Root group of the adapter. rebuildList replaces it, and every top-level row is added to it.
     */
    public ItemSection sectionGroup;
    public ArchiveLoader loader;
    public View overlay;
    public GroupListAdapter adapter;
    /**
     * Set true in setContentView when a restore from a backup is started; the plain default load
     * leaves it false.
     */
    public volatile boolean loading = false;
    public final ArchiveState archiveState = new ArchiveState();
    /**
     * Kept so the next rebuildList can detach this helper before attaching a new one.
     */
    private ItemTouchHelper swipeTouchHelper;

    public void onRefresh() {}

    /**
     * addGroup calls this after adding a folder; the base version prunes rows through
     * cleanupGroups.
     */
    public void onListChanged() { cleanupGroups(); }

    public void onItemUpdated(ArchiveItem<?> item) {}

    public void onArchiveUpdated() {}

    public void onDataChanged() {}

    /**
     * Passed as the completion callback of the default load and of refreshContent.
     */
    public void onLoaded() {}

    /**
     * Only folder rows carry a date here: a null date clears the folder's date, and any other item
     * type is left untouched.
     */
    public static void setItemDate(ArchiveItem<?> item, Date date) {
        if (item instanceof FolderFileItem) {
            if (date != null) ((FolderFileItem) item).header.folder.setDate(date);
            else ((FolderFileItem) item).header.folder.clearDate();
        }
    }

    /**
     * Each row built in rebuildList, addItem and addFilteredGroup calls this once, so subclasses
     * can give every row its own helper.
     */
    public SelectionHelper createSelectionHelper() {
        return null;
    }

    public Decorator createDecorator() {
        return null;
    }

    /**
     * Replaces the whole list. It tears down the old adapter when rows exist, builds a new adapter
     * and section from data, keeping folders not marked removed and files neither removed nor
     * hidden, and then attaches a new swipe helper.
     */
    public final void rebuildList(ArchiveContent data, String filter) {
        synchronized (lock) {
            // Teardown is skipped when items is empty, as on the first build, when adapter is
            // still null.
            if (items.size() > 0) {
                sectionGroup.removeAll(items);
                items.clear();

                // detach all groups from the old adapter
                final GroupListAdapter oldAdapter = adapter;
                final ArrayList oldGroups = oldAdapter.groups;
                for (ListGroup group : (ArrayList<ListGroup>) oldGroups) {
                    // Unregistering stops the retired adapter from receiving change events from
                    // the groups being dropped.
                    group.unregisterDataObserver(oldAdapter);
                }
                oldGroups.clear();
                oldAdapter.notifyDataSetChanged();

                groups.clear();
                // Selected entries refer to rows that no longer exist after the rebuild.
                archiveState.selection.entries.clear();
            }
            adapter = new GroupListAdapter<>();
            sectionGroup = new ItemSection();

            // This local shadows the groups field. It holds data.folders, so the emptiness test
            // below looks at the incoming folder list, not at what was added.
            final List<ArchiveFolder> groups = data.folders;
            for (int i = 0; i < groups.size(); i++) {
                final ArchiveFolder group = groups.get(i);
                if (!group.removed) {
                    addFilteredGroup(group, false, filter);
                }
            }

            final List<ArchiveFile> files = data.files;
            // The placeholder needs limitedMode off, no folders and no files in data at all, and
            // an open project. Data holding only removed or hidden entries therefore gets no
            // placeholder.
            if (!BuildFlags.limitedMode && groups.isEmpty() && files.isEmpty() && archiveState.currentProject != null) {
                final EmptyArchiveItem empty = new EmptyArchiveItem(archiveState);
                sectionGroup.add(empty);

                items.add(empty);
            }
            for (int i = 0; i < files.size(); i++) {
                final ArchiveFile file = files.get(i);
                if (!file.removed && file.visible) {
                    final ArchiveFileItem root = new ArchiveFileItem(file, createSelectionHelper(), itemActions);
                    root.filter = filter;
                    // notify the item's observer about the change
                    final ItemObserver observer = root.observer;
                    // A row may have no observer, so the change notice is sent only when one is
                    // set.
                    if (observer != null) {
                        observer.onItemChanged(root, 0);
                    }

                    sectionGroup.add(root);

                    items.add(root);
                }
            }

            // attach the section to the new adapter
            final GroupListAdapter newAdapter = adapter;
            final NestedListGroup section = sectionGroup;
            final ArrayList adapterGroups = newAdapter.groups;
            if (section == null) {
                throw new RuntimeException("Group cannot be null");
            }
            // The section's rows are announced as inserted right after whatever the adapter's
            // existing groups already count.
            final int start = GroupCounter.countItems(adapterGroups);
            section.registerDataObserver(newAdapter);
            adapterGroups.add(section);
            newAdapter.notifyItemRangeInserted(start, section.getItemCount());

            recyclerView.setLayoutManager(layoutManager);
            // The decorator is requested again on every rebuild because the adapter is new each
            // time.
            adapter.decorator = createDecorator();
            recyclerView.setAdapter(adapter);
            SwipeMenuCallback swipeCallback = new SwipeMenuCallback();
            swipeCallback.swipeWidth = getResources().getDimension(R.dimen.archiveMenuSwipeWidth);
            swipeCallback.activePosition = -1;
            swipeCallback.touchPoint = new int[2];
            swipeCallback.actionsListener = new SwipeActionsListener();
            // The previous helper is detached first; otherwise two helpers would both handle
            // swipes on the same RecyclerView.
            if (swipeTouchHelper != null) {
                swipeTouchHelper.attachToRecyclerView(null);
            }
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
            swipeTouchHelper = itemTouchHelper;
        }
    }

    /**
     * Adds one loose file. An empty list is rebuilt from a single-file ArchiveContent, so the
     * adapter and swipe helper get set up; otherwise the row is appended to sectionGroup and
     * items, replacing a lone placeholder.
     */
    public final void addItem(ArchiveFile file) {
        boolean sync = false;
        synchronized (lock) {
            if (items.size() == 0) sync = true;
        }

        if (sync) {
            rebuildList(new ArchiveContent(Collections.singletonList(file), new ArrayList<>()), AppData.NO_FILTER);
        } else {
            // The row is built outside the lock; only the list edits run under it.
            final ArchiveFileItem root = new ArchiveFileItem(file, createSelectionHelper(), itemActions);
            synchronized (lock) {
                removeEmptyPlaceholder();
                sectionGroup.add(root);
                items.add(root);
            }
        }
    }
    /** The first row added to a list that holds only the empty-state row replaces it. Called under lock. */
    private void removeEmptyPlaceholder() {
        if (items.size() == 1 && items.get(0) instanceof EmptyArchiveItem) {
            sectionGroup.removeAll(items);
            items.clear();
        }
    }
    /**
     * Adds the group to the list. If list itself is empty, full list is rebuilt
     */
    public final void addGroup(ArchiveFolder group, boolean expand) {
        boolean sync = false;
        synchronized (lock) {
            if (items.size() == 0) sync = true;
        }

        if (sync) {
            rebuildList(new ArchiveContent(new ArrayList<>(), Collections.singletonList(group)), AppData.NO_FILTER);

            // After a rebuild from one folder, that folder's section sits at index 0. items is
            // empty if the folder was marked removed, hence the check.
            if (!items.isEmpty() && expand) {
                final ListGroup item = items.get(0);
                if (item instanceof ExpandableSection) {
                    ((ExpandableSection) item).expand();
                }
            }
        } else {
            synchronized (lock) {
                removeEmptyPlaceholder();
            }
            addFilteredGroup(group, expand, AppData.NO_FILTER);
        }

        // Runs on both paths, so subclasses hear about the change even after a full rebuild.
        onListChanged();
    }
    /**
     * Adds the group with the files that match the filter to the list
     */
    public final void addFilteredGroup(ArchiveFolder group, boolean expand, String filter) {
        final FolderHeaderItem root = new FolderHeaderItem(group, groupCallback);
        root.filterText = filter;
        // notify the header's observer about the change
        final ItemObserver rootObserver = root.observer;
        if (rootObserver != null) {
            rootObserver.onItemChanged(root, 0);
        }

        final ExpandableSection section = new ExpandableSection(root);

        final ArrayList<ArchiveFile> files = group.files;
        final ArrayList<FolderFileItem> sectionItems = new ArrayList<>();
        boolean hasMatch = false;

        // With NO_FILTER every file becomes a row. Otherwise a file is kept when the folder name
        // or the file name contains the filter, ignoring case. For example, filter "ab" keeps
        // every file of folder "Lab" but only "tab.x" from folder "Docs".
        final boolean showAll = filter.contentEquals(AppData.NO_FILTER);
        for (int j = 0; j < files.size(); j++) {
            final ArchiveFile file = files.get(j);
            if (showAll) {
                final FolderFileItem child = new FolderFileItem(root, file, createSelectionHelper(), itemActions);
                child.filter = filter;
                final ItemObserver observer = child.observer;
                if (observer != null) {
                    observer.onItemChanged(child, 0);
                }

                section.add(child);
                sectionItems.add(child);
            } else if (group.name.toLowerCase().contains(filter.toLowerCase())
                    || file.name.toLowerCase().contains(filter.toLowerCase())) {
                final FolderFileItem child = new FolderFileItem(root, file, createSelectionHelper(), itemActions);
                child.filter = filter;
                final ItemObserver observer = child.observer;
                if (observer != null) {
                    observer.onItemChanged(child, 0);
                }

                section.add(child);
                sectionItems.add(child);

                hasMatch = true;
            }
        }

        // The section is registered even when no file matched, so a search still lists every
        // folder with at least its header.
        synchronized (lock) {
            groups.add(new ItemGroup(sectionItems, section));

            // Only unfiltered folders get the add button, placed after all files; sortItems relies
            // on that to find it at child 1.
            if (showAll) {
                // action button
                section.add(new AddToFolderAdapter(root, new AddToFolderClickListener(this, root)));
            }

            // A search opens only folders with a match, while an unfiltered list opens a folder
            // only when the caller asks.
            if (expand || (!showAll && hasMatch)) {
                section.expand();
            }
            sectionGroup.add(section);

            items.add(section);
        }
    }
    /**
     * Removes the item from the list or from its folder section
     */
    public final void removeItem(ArchiveItem<?> item) {
        synchronized (lock) {
            if (item instanceof FolderFileItem) {
                final ExpandableSection group = ((FolderFileItem) item).header.section;

                group.remove(item);

                // groups must drop the row too, or findItemByName would still find it and
                // sortItems would add it back.
                for (ArchiveBaseActivity.ItemGroup archiveGroup : groups) {
                    if (archiveGroup.group.equals(group)) {
                        archiveGroup.items.remove(item);
                        break;
                    }
                }

                group.notifyChanged();
            } else {
                items.remove(item);
                sectionGroup.removeGroup(item);
            }
        }
    }
    /**
     * Compares name with the file path, not the display name: first among loose files, then inside
     * each folder's shown rows. Returns null when nothing matches, including files hidden by a
     * search.
     */
    public final ArchiveItem<?> findItemByName(String name) {
        synchronized (lock) {
            for (ListGroup item : items) {
                if (item instanceof ArchiveFileItem && ((ArchiveFileItem) item).file.path.contentEquals(name)) {
                    return (ArchiveItem<?>) item;
                }
            }

            for (ArchiveBaseActivity.ItemGroup group : groups) {
                for (ListGroup item : group.items) {
                    if (((FolderFileItem) item).file.path.contentEquals(name)) {
                        return (ArchiveItem<?>) item;
                    }
                }
            }
        }

        return null;
    }
    /**
     * Applies the state to every top-level row through LoadingStateSetter, without taking lock.
     */
    public final void setItemsLoading(boolean loading) {
        final LoadingStateSetter action = new LoadingStateSetter(loading);
        items.forEach(action);
    }
    /**
     * True when no top-level row matches SelectedItemPredicate; an empty list also gives true.
     */
    public final boolean hasNoSelection() {
        synchronized (lock) {
            return items.stream().noneMatch(new SelectedItemPredicate());
        }
    }
    /**
     * Folder headers are read from child 0 of each section. Each folder's whole file list is
     * updated, so files hidden by a search are set too; limitedMode disables everything and
     * otherwise everything is enabled.
     */
    public final void refreshItemFlags() {
        final ArrayList<FolderHeaderItem> groups = new ArrayList<>();
        for (ListGroup item : items) {
            if (item instanceof ExpandableSection) {
                groups.add((FolderHeaderItem) ((NestedListGroup) item).getItem(0));
            }
        }

        final ArrayList<ArchiveFileItem> files = new ArrayList<>();
        for (ListGroup item : items) {
            if (item instanceof ArchiveFileItem) {
                files.add((ArchiveFileItem) item);
            }
        }

        for (FolderHeaderItem group : groups) {
            for (ArchiveFile file : group.folder.files) {
                file.enabled = !BuildFlags.limitedMode;
            }
        }

        for (ArchiveFileItem file : files) {
            file.file.enabled = !BuildFlags.limitedMode;
        }
    }
    /**
     * With one row left, the filter reports through the flag whether it removed that row. If it
     * did and a project is open, the placeholder takes its place, as it does in a list that a delete
     * has emptied (removeItem has taken the row already).
     */
    public final void cleanupGroups() {
        // An empty list with an open project gets the placeholder. One row and several rows go
        // through different filters.
        if (!items.isEmpty()) {
            if (items.size() == 1) {
                final AtomicBoolean removedEmpty = new AtomicBoolean(false);
                items.removeIf(new SingleItemRemovalFilter(this, removedEmpty));
                if (removedEmpty.get() && archiveState.currentProject != null) {
                    final EmptyArchiveItem empty = new EmptyArchiveItem(archiveState);
                    sectionGroup.add(empty);

                    items.add(empty);
                }
            } else {
                // With several rows, ItemRemovalFilter decides which rows leave, and no
                // placeholder is added here.
                final AtomicBoolean removedNonEmpty = new AtomicBoolean(false);
                items.removeIf(new ItemRemovalFilter(this, removedNonEmpty));
                removedNonEmpty.get();
            }
        } else if (archiveState.currentProject != null) {
            final EmptyArchiveItem empty = new EmptyArchiveItem(archiveState);
            sectionGroup.add(empty);
            items.add(empty);
        }
    }
    public final void removeCompleted() {
        // CompletedItemFilter chooses which top-level rows to drop; then GroupCleanupAction runs
        // over each folder entry.
        final CompletedItemFilter action = new CompletedItemFilter(this);
        items.removeIf(action);

        if (groups != null && !groups.isEmpty()) {
            groups.forEach(new GroupCleanupAction());
        }
    }

    /**
     * Dismiss and cancel are routed to this activity, and the overlay fades in from fully
     * transparent. With an anchor, the slide-in and one-shot pre-draw listeners are attached.
     * smooth picks DialogUtils.showAnimated over a plain show.
     */
    public final void showDialog(Dialog diagRoot, View anchor, boolean smooth) {
        diagRoot.setOnDismissListener(new DialogDismissListener(this));
        diagRoot.setOnCancelListener(new ArchiveDialogCancelListener(this));

        if (overlay != null) {
            overlay.setVisibility(View.VISIBLE);
            overlay.setAlpha(0f);
            overlay.animate().alpha(1f).start();
        }

        if (anchor != null) {
            diagRoot.setOnShowListener(new SlideInOnShowListener(anchor));

            // Added before show so the listener runs on the dialog's first pre-draw pass and
            // places the anchor below the window's bottom.
            final ViewTreeObserver vto = anchor.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewPreDrawListener(anchor, diagRoot));
        }

        if (smooth) {
            DialogUtils.showAnimated(diagRoot);
        } else {
            diagRoot.show();
        }
    }

    /**
     * Saving here lets the sorting subclass put the scroll position back after the next load.
     */
    @Override
    public void onPause() {
        super.onPause();
        scrollState = layoutManager.onSaveInstanceState();
    }

    /**
     * Binds the overlay and list views and starts the archive load. recyclerView and layoutManager
     * are set only here, so the list methods depend on this call having run.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        overlay = findViewById(R.id.overlay);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);

        loader = new ArchiveLoader();

        loading = false;
        // The backups that exist choose the load. SD and local together run LocalRestoreTask with
        // FullRestoreCallback. SD alone runs BackupRestoreTask on the default paths, and local
        // alone runs it on the stored paths. With neither, the default paths load without setting
        // loading and finish through onLoaded.
        final boolean hasSdBackup = BackupPaths.hasBackup(this, BackupPaths.Location.SD);
        final boolean hasLocalPaths = BackupPaths.hasBackup(this, BackupPaths.Location.LOCAL);
        if (hasSdBackup) {
            if (hasLocalPaths) {
                loading = true;
                setItemsLoading(true);
                final FullRestoreCallback callback = new FullRestoreCallback(this);
                final RestoreState state = new RestoreState();
                final int taskId = BackupPaths.getTaskId(BackupPaths.getSourcePath(this), BackupPaths.getTargetPath(this));
                new BackgroundRunner(taskId).run(this, callback, new LocalRestoreTask(this, state));
            } else {
                loading = true;
                setItemsLoading(true);
                final ArchiveLoader archiveLoader = this.loader;
                final SdRestoreCallback callback = new SdRestoreCallback(this);
                final ArchiveLoadListener listener = loadCallback;
                final String targetPath = BackupPaths.defaultTargetPath;
                final String sourcePath = BackupPaths.defaultSourcePath;
                final int taskId = BackupPaths.getTaskId(sourcePath, targetPath);
                new BackgroundRunner(taskId).run(this, callback, new BackupRestoreTask(archiveLoader, targetPath, sourcePath, listener));
            }
        } else {
            if (hasLocalPaths) {
                loading = true;
                setItemsLoading(true);
                final ArchiveLoader archiveLoader = this.loader;
                final String targetPath = BackupPaths.getTargetPath(this);
                final String sourcePath = BackupPaths.getSourcePath(this);
                final LocalRestoreCallback callback = new LocalRestoreCallback(this);
                final ArchiveLoadListener listener = loadCallback;
                final int taskId = BackupPaths.getTaskId(sourcePath, targetPath);
                new BackgroundRunner(taskId).run(this, callback, new BackupRestoreTask(archiveLoader, targetPath, sourcePath, listener));
            } else {
                final ArchiveLoader archiveLoader = this.loader;
                final LoadCompleteListener callback = this::onLoaded;
                final ArchiveLoadListener listener = loadCallback;
                final String targetPath = BackupPaths.defaultTargetPath;
                final String sourcePath = BackupPaths.defaultSourcePath;
                final int taskId = BackupPaths.getTaskId(sourcePath, targetPath);
                new BackgroundRunner(taskId).run(this, callback, new BackupRestoreTask(archiveLoader, targetPath, sourcePath, listener));
            }
        }
    }

    /** Reads the archive from disk again. */
    public void refreshContent(boolean expand) {
        // Always reloads from the default paths, whichever backups exist, and finishes through
        // onLoaded.
        final int taskId = BackupPaths.getTaskId(BackupPaths.defaultSourcePath, BackupPaths.defaultTargetPath);
        new BackgroundRunner(taskId).run(this, this::onLoaded, new BackupRestoreTask(loader, BackupPaths.defaultTargetPath, BackupPaths.defaultSourcePath, loadCallback));
    }

    /** A finished load shows the projects folder's content; new documents go to that folder. */
    public final ArchiveLoadListener loadCallback = new ArchiveLoadListener() {
        // currentProject is set before rebuildList because empty content shows the placeholder
        // only when a project is open.
        @Override public void onLoaded(ArchiveContent content) {
            archiveState.currentProject = AppStorage.projectsDir;
            rebuildList(content, AppData.NO_FILTER);
        }
    };

    /**
     * One actions object is shared by every row built in this activity.
     */
    public final ArchiveItemActions itemActions = new ArchiveItemActions() {
        public void onDelete(ArchiveItem<?> item) {
            setItemsLoading(true);

            // Here this is the ArchiveItemActions instance, so the delete and cancel actions
            // receive it rather than the activity.
            final ArchiveItemDeleteAction onDelete = new ArchiveItemDeleteAction(this, item);
            final RenameCancelAction onCancel = new RenameCancelAction(this);

            final View root = getLayoutInflater().inflate(R.layout.delete_dialog_layout, null);
            final Dialog diagRoot = new Dialog(ArchiveBaseActivity.this, R.style.FloatingDialog_Fullscreen);
            diagRoot.setContentView(root);
            diagRoot.setCancelable(true);
            diagRoot.setCanceledOnTouchOutside(true);

            final TextView title = root.findViewById(R.id.delete_dialog_title);
            // For a file named plan, the title reads the delete string, then 'plan', then " ?".
            title.setText(ArchiveBaseActivity.this.getString(R.string.action_delete) + " '" + item.file.name + "' ?");

            final View cancelButton = root.findViewById(R.id.delete_dialog_cancel_button);
            cancelButton.setOnClickListener(new DialogCancelClickListener(ArchiveBaseActivity.this, diagRoot, onCancel));
            final View yesButton = root.findViewById(R.id.delete_dialog_yes_button);
            yesButton.setOnClickListener(new DialogConfirmClickListener(ArchiveBaseActivity.this, diagRoot, onDelete));

            final View bg = root.findViewById(R.id.delete_dialog_background);
            // A tap on the dim background runs the same cancel action as the cancel button.
            new BackgroundTapHandler(bg, new DialogBackgroundAction(0, diagRoot, onCancel));

            final View anchor = diagRoot.findViewById(R.id.delete_dialog_content);
            ArchiveBaseActivity.this.showDialog(diagRoot, anchor, true);
        }

        @Override public void onRename(ArchiveItem<?> item) {
            setItemsLoading(true);

            final ArchiveFile data = item.file;

            // The input starts with the current name, and RenameAction gets both the file and its
            // row.
            final Dialog diagRoot = DialogUtils.createInputDialog(ArchiveBaseActivity.this, R.string.enter_new_name,
                    data.name, null, new RenameAction(this, data, item), new RenameCancelAction(this));
            final View anchor = diagRoot.findViewById(R.id.content);
            // Unlike delete, rename shows without the animated path.
            ArchiveBaseActivity.this.showDialog(diagRoot, anchor, false);
        }
    };
    /**
     * Folder headers get this listener, which overrides no methods.
     */
    public final FolderHeaderItem.Listener groupCallback = new FolderHeaderItem.Listener() {};

    public PendingOperation pendingOperation = null;

    /** What a row's rename and delete buttons do. */
    public abstract class ArchiveItemActions {
        /**
         * Gives nested code a handle on the activity, since this there is the actions object.
         */
        public final ArchiveBaseActivity activity = ArchiveBaseActivity.this;

        public abstract void onDelete(ArchiveItem<?> item);

        public abstract void onRename(ArchiveItem<?> item);

        /** A tap on a row opens the document in the share dialog; what changed there is reloaded after. */
        public void onOpen(ArchiveItem<?> item) {
            // Whatever result the dialog reports, refreshContent reloads the archive from the
            // default paths.
            ShareDocumentDialog.INSTANCE.show(activity, item.file.path, item.file.path, DocumentDataModel.typeOf(item.file.type),
                    (resultCode, path) -> activity.refreshContent(false), activity.settings, false);
        }
    }

    /**
     * Pairs a folder's section with the list of file rows it shows. The constructor keeps the list
     * it is given rather than a copy, so later edits to that list change what sortItems re-adds.
     */
    public static final class ItemGroup {

        public final ArrayList<ListGroup> items;
        public final ExpandableSection group;

        public ItemGroup(ArrayList items, ExpandableSection group) {
            this.items = items;
            this.group = group;
        }
    }
}
