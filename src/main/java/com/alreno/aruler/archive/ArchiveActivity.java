/*
 * Shows the archive of saved projects as a searchable, sortable list and links to sharing,
 * renaming, deleting, the companion apps, settings and purchases. Its rows come from the shared
 * ArchiveStorage.archiveList, read and sorted under ArchiveStorage.archiveLock. bindAdapter wraps
 * that list in a fresh ArchiveAdapter, and search wraps a filtered copy instead; shownItems tracks
 * whichever is shown so row positions can be mapped back. The sort code in AppSettings.sortMethod
 * chooses the order, and applySortOrder reorders the list and then restores or resets the scroll
 * position. The syncing flag stops onResume from reloading while a background sync or load started
 * by onCreate is still running.
 */
package com.alreno.aruler.archive;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alreno.aruler.ARulerMainUIActivity;
import com.alreno.aruler.AppPermissions;
import com.alreno.aruler.R;
import com.alreno.aruler.archive.structures.ArchiveDataModel;
import com.alreno.aruler.common.AppSettings;
import com.alreno.aruler.common.AppUtils;
import com.alreno.aruler.utils.AppInstallUtils;
import com.alreno.aruler.utils.BackgroundTaskRunner;
import com.alreno.aruler.utils.AnalyticsLogger;
import com.alreno.aruler.utils.DialogUtils;
import com.alreno.aruler.utils.StringHelper;
import com.alreno.aruler.utils.ToastUtils;
import com.alreno.aruler.utils.listeners.OnBoolResultListener;
import com.alreno.aruler.utils.listeners.OnRenameListener;
import com.alreno.aruler.utils.listeners.OnPositionListener;
import com.alreno.aruler.utils.listeners.OnTouchUpListener;
import com.alreno.aruler.document.ShareDocumentActivity;
import com.alreno.aruler.help_activities.ToolbarDrawerActivity;
import com.alreno.aruler.monetization.PurchaseManager;
import com.alreno.aruler.ui.ActivatableImageView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lifecycle: onCreate starts the first load or sync, onResume reloads unless syncing is set, and
 * onPause saves the scroll state that the next applySortOrder restores.
 */
public class ArchiveActivity extends ToolbarDrawerActivity {

    // set while the archive is being synced in the background
    private volatile boolean syncing = false;


    // callback for item clicks that open the share screen
    private ArchiveItemListener shareListener = new ArchiveItemListener() {
        @Override
        public void onItemClick(int pos, View v) {


            // The index is computed when the delayed task runs, not at click time. pos counts rows
            // in shownItems, so it is translated to the item's index in the full archive list. For
            // example, a search hit in row 0 that sits fifth in the archive is sent as 4. An item
            // missing from the archive list is sent as -1.
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent launchShare = new Intent(ArchiveActivity.this, ShareDocumentActivity.class);

                    // The share screen receives the item's position in the archive list as the
                    // document key, and the caller's class name as its source.
                    launchShare.putExtra("Doc key", ArchiveStorage.archiveList.indexOf(shownItems.get(pos)));
                    launchShare.putExtra("came from", ArchiveActivity.class.getSimpleName());
                    startActivity(launchShare);
                }
            },75);
        }
    };

    // callback for clicks that show menu for an item (rename doc, delete doc)
    private ArchiveItemListener itemMenuListener = new ArchiveItemListener() {
        @Override
        public void onItemClick(int pos, View v) {
            // pos is passed on unchanged and later indexes shownItems, so it refers to the list
            // that was showing when the row was clicked.
            showItemMenu(v, pos);
        }
    };

    /**
     * One LinearLayoutManager is reused by every adapter binding, so the scroll state saved from
     * it still applies after the adapter is replaced.
     */
    private RecyclerView.LayoutManager layoutManager;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private ArchiveAdapter archiveAdapter;
    // the list the adapter shows: the whole archive, or the search results
    private List<ArchiveDataModel> shownItems;


    private View sortButton;
    /**
     * Stays null until the task posted from onCreateOptionsMenu builds it; showSortingMenu and
     * updateSortIcon both read it.
     */
    PopupMenu sortMenu;
    /**
     * Set from the layout manager in onPause and read by applySortOrder; null makes the list
     * scroll to the top instead.
     */
    private Parcelable savedListState;
    /**
     * Time of the first back press in milliseconds, compared with the second press in onKeyDown.
     */
    private long lastBackPressTime;
    /**
     * True after one back press has shown the exit toast and is waiting for a second press.
     */
    private boolean exitPending = false;
    private PurchaseManager purchaseManager;
    private ProgressBar progressBar;

    /**
     * Calls setOptionalIconsVisible(true) on the popup's menu through reflection so its item icons
     * are drawn. getDeclaredMethod only finds a method declared on the menu's own runtime class.
     * If the lookup or the call throws, the stack trace is printed and the popup shows without
     * icons.
     */
    public static void showMenuIcons(PopupMenu popup){
        try {
            Method m = popup.getMenu().getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
            m.setAccessible(true);
            m.invoke(popup.getMenu(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the sort popup anchored at v and styled through a themed context. The active icon is
     * set before the click handler is attached, so a fresh popup always marks the current sort
     * code.
     */
    private void createSortMenu(View v) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.CustomPopupTheme);
        sortMenu = new PopupMenu(ctw, v);
        sortMenu.getMenuInflater().inflate(R.menu.archive_sort_methods, sortMenu.getMenu());

        updateSortIcon();

        showMenuIcons(sortMenu);

        sortMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.sortByTimeDescending:
                        // The codes written here are the ones applySortOrder, the icon getters and
                        // getSortMenuItem test for: 1, 2, 5 and 6.
                        AppSettings.sortMethod = 1;
                        break;
                    case R.id.sortByTimeAscending:
                        AppSettings.sortMethod = 2;
                        break;
                    case R.id.sortByNameAscending:
                        AppSettings.sortMethod = 6;
                        break;
                    case R.id.sortByNameDescending:
                        AppSettings.sortMethod = 5;
                        break;
                    // Any other item leaves the setting unchanged and skips the save and the
                    // re-sort.
                    default: return true;
                }
                // Cleared so the re-sorted list starts at the top instead of restoring an offset
                // from the old order.
                savedListState = null;

                // Persisted under "Sorting Method" so the chosen order survives a restart.
                AppSettings.putSetting("Sorting Method", AppSettings.sortMethod);

                applySortOrder();
                return true;
            }
        });
    }


    /**
     * When loaded is false the current archive list is bound and sorted at once. When it is true,
     * ArchiveStorage.load runs first, with sortAfterLoad passed on, and the rebind and sort happen
     * in its callback. The boolean result is not checked, and no position listener is given.
     */
    private void loadArchive(boolean loaded, boolean sortAfterLoad) {
        if (!loaded) {
            bindAdapter();
            applySortOrder();
        } else {
            ArchiveStorage.load(this, sortAfterLoad, new OnBoolResultListener() {
                @Override
                public void onResult(boolean result) {
                    bindAdapter();
                    applySortOrder();
                }
            }, null);
        }
    }

    /**
     * Compares the layout direction so revealToolbar can mirror its circle centre for
     * right-to-left layouts.
     */
    private boolean isRightToLeft(Resources rs){
        return rs.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The flag is raised before the task is handed off, so an onResume arriving during the sync
     * skips its reload. BackgroundTaskRunner gets syncFiles as the task and the rebind as the
     * second runnable, and the flag is cleared only in that second runnable.
     */
    private void runSyncWithProgress(){
        syncing = true;
        BackgroundTaskRunner.run(this, new Runnable() {
            @Override
            public void run() {
                ArchiveStorage.syncFiles();
            }
        }, new Runnable() {
            @Override
            public void run() {
                syncing = false;
                bindAdapter();
                applySortOrder();
            }
        });
    }

    /**
     * Same flag handling as runSyncWithProgress, but the work goes through the three-argument
     * ArchiveStorage.load. Its position callback is left empty, so no scrolling happens while it
     * runs.
     */
    private void runSyncWithDialog(){
        syncing = true;
        ArchiveStorage.load(this, new OnBoolResultListener() {
            @Override
            public void onResult(boolean result) {
                syncing = false;
                bindAdapter();
                applySortOrder();
            }
        }, new OnPositionListener() {
            @Override
            public void onPosition(int i) {
            }
        });
    }

    /**
     * Wires the drawer and toolbar buttons. The two companion-app buttons react on touch-up, and
     * the others on click through runAfterClose or runDelayed.
     */
    private void setupButtons(){
        ((ActivatableImageView)(findViewById(R.id.arplan_btn))).setOnTouchUpListener(new OnTouchUpListener() {
            @Override
            public void onTouchUp(View v) {
                logEvent("arplan_btn_click");
                openArPlan();
            }
        });
        ((ActivatableImageView)(findViewById(R.id.aruler_btn))).setOnTouchUpListener(new OnTouchUpListener() {
            @Override
            public void onTouchUp(View v) {
                logEvent("aruler_btn_click");
                openArulerMain();
            }
        });
        // INVISIBLE hides the button but keeps its space in the layout. The purchase callback in
        // onCreate does the same thing when a purchase completes later.
        if(AppSettings.purchaseState == AppSettings.PurchaseState.ADFREE)
            findViewById(R.id.remove_ads_btn).setVisibility(View.INVISIBLE);

        findViewById(R.id.rate_us_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAfterClose(new Runnable() {
                    @Override
                    public void run() {
                        // The rated flag is set and saved before the store opens, so it holds even
                        // if neither store intent can be started.
                        AppSettings.rateAppDone = true;
                        AppSettings.putSetting("rate app", true);
                        AnalyticsLogger.logEvent(AppUtils.appTag, "was rated");

                        logEvent("nav_archive_rateus_click");
                        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // To count with Play market backstack, After pressing back button,
                        // to taken back to our application, we need to add following flags to intent.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        // If no app handles the market: scheme, the same listing is opened as a
                        // web page.
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                        }
                    }
                });
            }
        });
        findViewById(R.id.settings_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings open 85 ms after the click, through the superclass's runDelayed.
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        logEvent("nav_archive_settings_btn_click");
                        AppSettings.openSettings(ArchiveActivity.this);
                    }
                },85);
            }
        });
        findViewById(R.id.info_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAfterClose(new Runnable() {
                    @Override
                    public void run() {
                        showArcoreInfoDialog();
                    }
                });
            }
        });
        findViewById(R.id.remove_ads_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAfterClose(new Runnable() {
                    @Override
                    public void run() {
                        logEvent("nav_archive_removeads_click");
                        purchaseManager.purchase(ArchiveActivity.this);
                    }
                });
            }
        });
    }


    /**
     * The adapter wraps ArchiveStorage.archiveList itself, not a copy, so the sort methods reorder
     * what it shows. Resetting shownItems here drops any search filter, and every rebind creates a
     * new adapter. The lock is held only while both fields read the list reference. Listeners are
     * set before the adapter is attached.
     */
    private void bindAdapter(){
        // calling constructor of adapter
        // with source archive list as an argument
        synchronized (ArchiveStorage.archiveLock) {
            archiveAdapter = new ArchiveAdapter(searchView, recyclerView, ArchiveStorage.archiveList);
            shownItems = ArchiveStorage.archiveList;
        }
        archiveAdapter.setListeners(shareListener, itemMenuListener);

        // set the layoutManager and Adapter
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(archiveAdapter);
        archiveAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the highlighted icon used on the selected item in the sort popup, or null for a code
     * other than 1, 2, 5 or 6.
     */
    private Drawable getActiveSortIcon()
    {
        int resId = 0;
        if (AppSettings.sortMethod == 6)
            resId = R.drawable.sort_a_z_ascending_active_96;
        else if (AppSettings.sortMethod == 1)
            resId = R.drawable.sort_time_waning_active_96;
        else if (AppSettings.sortMethod == 5)
            resId = R.drawable.sort_a_z_waning_active_96;
        else if (AppSettings.sortMethod == 2)
            resId = R.drawable.sort_time_ascending_active_96;
        else return null;

        return ContextCompat.getDrawable(this, resId);
    }
    /**
     * Returns the plain icon shown on the toolbar's sort button, or null for an unknown code.
     */
    private Drawable getSortIcon()
    {
        int resId = 0;
        if (AppSettings.sortMethod == 6)
            resId = R.drawable.sort_a_z_ascending_96;
        else if (AppSettings.sortMethod == 1)
            resId = R.drawable.sort_time_waning_96;
        else if (AppSettings.sortMethod == 5)
            resId = R.drawable.sort_a_z_waning_96;
        else if (AppSettings.sortMethod == 2)
            resId = R.drawable.sort_time_ascending_96;
        else return null;

        return ContextCompat.getDrawable(this, resId);
    }

    /**
     * Maps the code to a position in the popup: 1 is item 0, 2 is item 1, 5 is item 2 and 6 is
     * item 3. Any other code returns null.
     */
    private MenuItem getSortMenuItem()
    {
        if (AppSettings.sortMethod == 6)
            return sortMenu.getMenu().getItem(3);
        else if (AppSettings.sortMethod == 1)
            return sortMenu.getMenu().getItem(0);
        else if (AppSettings.sortMethod == 5)
            return sortMenu.getMenu().getItem(2);
        else if (AppSettings.sortMethod == 2)
            return sortMenu.getMenu().getItem(1);
        else return null;
    }

    /**
     * Expects sortMethod to be one of the four codes, because it calls setIcon directly on the
     * item getSortMenuItem returns.
     */
    private void updateSortIcon() {
        getSortMenuItem().setIcon(getActiveSortIcon());
    }

    /**
     * Invalidating makes the framework call onCreateOptionsMenu again, which resets the toolbar
     * sort icon and rebuilds the sort popup for the current code.
     */
    private void refreshOptionsMenu() { getSupportActionBar().invalidateOptionsMenu(); }


    /**
     * Does nothing but log when searchView is still null, which is the case until the task posted
     * from onCreateOptionsMenu has run.
     */
    public void attachSearchListener()
    {
        if(searchView!=null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String query) {
                    // show only the items whose name contains the query
                    List<ArchiveDataModel> foundedItems = new ArrayList<>();
                    synchronized (ArchiveStorage.archiveLock) {
                        // A null or empty archive list produces an empty result list rather than
                        // an exception.
                        if (ArchiveStorage.archiveList != null)
                            if (ArchiveStorage.archiveList.size() > 0) {
                                for (int i = 0; i < ArchiveStorage.archiveList.size(); ++i) {
                                    ArchiveDataModel temp = ArchiveStorage.archiveList.get(i);
                                    // The match is a case-insensitive substring test, so "kit"
                                    // matches "Kitchen". An empty query matches every item, so
                                    // clearing the box shows a new list that holds all items
                                    // rather than the archive list itself.
                                    if (temp.getProject_name().toLowerCase().contains(query.toLowerCase()))
                                        foundedItems.add(temp);
                                }
                            }
                    }
                    // Called after the lock is released. The result list is separate from the
                    // archive list, so later removals from the archive do not change the results.
                    showSearchResults(foundedItems);
                    return true;
                }
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return true;
                }
            });
        }
        else
            AppSettings.logMessage("null se","null se");
    }

    /**
     * Always re-attaches the search listener. The circular reveal runs only when startReveal is
     * true, which happens when the search view expands; collapsing passes false.
     */
    public void revealToolbar(int amountOfActions, boolean hasOverflow, boolean startReveal)
    {
        attachSearchListener();

        if (startReveal)
        {
            // Starts at the toolbar's right edge and, when there is an overflow button, moves left
            // past it.
            int x = toolbar.getWidth() - (hasOverflow?getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material):0);
            int w = getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material);
            // Moves x to the middle of the action buttons. With a 1080-pixel toolbar, a 36-pixel
            // overflow, a 48-pixel action width and one action, x = 1080 − 36 − 24 = 1020. The
            // multiplication happens before the integer division.
            x -= w*amountOfActions / 2;

            // get the center for the clipping circle
            int cx = isRightToLeft(getResources()) ? toolbar.getWidth() - x : x;
            // The centre is mirrored for RTL, so the 1020 from the example becomes 60. The
            // vertical centre is half the toolbar height, and x also serves as the final radius.
            int cy = toolbar.getHeight() / 2;

            // the initial radius for the clipping circle
            float initialRadius = 0;

            // create the animator for this view (the start radius is zero)
            Animator anim = ViewAnimationUtils.createCircularReveal(toolbar, cx, cy, initialRadius, x);

            anim.setDuration(250);
            // set a listener for start and end animator states
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });

            // start the animation
            anim.start();
        }

    }
    /**
     * pos is an index into the list the adapter currently shows. A null or empty archive list
     * makes both actions do nothing.
     */
    public void showItemMenu(View v, final int pos) {

        // Builds a fresh popup for each long or menu click, styled like the sort popup and
        // anchored at the row's view.
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.CustomPopupTheme);
        PopupMenu popupMenu = new PopupMenu(ctw, v);

        popupMenu.getMenuInflater()
                .inflate(R.menu.popupforarchiveitem, popupMenu.getMenu());

        showMenuIcons(popupMenu);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                synchronized (ArchiveStorage.archiveLock) {
                    if (ArchiveStorage.archiveList == null) return false;
                    if (ArchiveStorage.archiveList.size() == 0) return false;
                    // The checks above look at the archive list, but pos indexes shownItems.
                    // During a search, that is the filtered list.
                    final ArchiveDataModel currentItem = shownItems.get(pos);

                    switch (item.getItemId()) {
                        case R.id.renameDoc:
                            DialogUtils.showRenameDialog(ArchiveActivity.this, currentItem.getProject_name(), new OnRenameListener() {
                                @Override
                                public void onRename(String s, String from) {
                                    // After the rename, loadArchive(false, false) rebinds to the
                                    // full archive and re-sorts it, which also clears any active
                                    // search results.
                                    currentItem.changeProjectName(s);
                                    loadArchive(false, false);
                                }
                            });
                            return true;
                        case R.id.deleteDoc:
                            // The confirmation text is the delete action label, the project name
                            // and a question mark.
                            DialogUtils.showConfirmDialog(ArchiveActivity.this, R.style.AlertDialogDelete,
                                    getString(R.string.action_delete) + " " + currentItem.getProject_name() + "?",
                                    R.string.action_delete,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            currentItem.delete_folder();
                                            // The folder is deleted first, then the entry is
                                            // removed. The rebind 100 ms later runs only while
                                            // entries remain.
                                            ArchiveStorage.archiveList.remove(currentItem);
                                            // The current adapter is told about the removal right
                                            // away. It may be showing search results that still
                                            // hold the removed item.
                                            archiveAdapter.notifyDataSetChanged();
                                            if (ArchiveStorage.archiveList.size() != 0) {
                                                // The Handler is created on the thread handling the
                                                // dialog click and posts the rebind back to that
                                                // thread.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadArchive(false, false);
                                                    }
                                                }, 100);
                                            }
                                        }
                                    });
                            return true;
                    }
                }
                // Reached for any menu id other than rename or delete, or when the archive list is
                // null or empty.
                return false;
            }

        });

        popupMenu.show();
    }
    /**
     * Binds a new adapter over the given list and points shownItems at it, so later row positions
     * index the results. The sort methods reorder only the archive list, so the results keep their
     * own order.
     */
    public void showSearchResults(List<ArchiveDataModel> result)
    {
        archiveAdapter = new ArchiveAdapter(searchView, recyclerView, result);
        shownItems = result;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(archiveAdapter);
        archiveAdapter.notifyDataSetChanged();

        archiveAdapter.setListeners(shareListener, itemMenuListener);
    }

    /**
     * Orders items by the natural ordering of their modification dates, oldest first.
     */
    final class ModificationDateComparator implements Comparator<ArchiveDataModel> {
        // compare two items by date
        @Override
        public int compare(ArchiveDataModel d1, ArchiveDataModel d2) {
            return d1.getModificationDate().compareTo(d2.getModificationDate());
        }
    }

    /**
     * Uses String.compareTo, which is case-sensitive, so "Zoo" sorts before "apple".
     */
    final class ProjectNameComparator implements Comparator<ArchiveDataModel>
    {
        @Override
        public int compare(ArchiveDataModel d1, ArchiveDataModel d2)
        {
            return d1.getProject_name().compareTo(d2.getProject_name());
        }
    }

    // functions that sort and reverse sorting according to the user settings and call notifyDataSetChanged
    public void sortByTimeDescending()
    {
        // Sorts ascending and then reverses. Collections.sort is stable, so items with equal dates
        // end up in the opposite of their earlier relative order.
        synchronized (ArchiveStorage.archiveLock) {
            Collections.sort(ArchiveStorage.archiveList, new ModificationDateComparator());
            Collections.reverse(ArchiveStorage.archiveList);
        }
        archiveAdapter.notifyDataSetChanged();
    }
    public void sortByTimeAscending()
    {
        synchronized (ArchiveStorage.archiveLock) {
            Collections.sort(ArchiveStorage.archiveList, new ModificationDateComparator());
        }
        archiveAdapter.notifyDataSetChanged();
    }
    public void sortByNameAscending()
    {
        synchronized (ArchiveStorage.archiveLock) {
            Collections.sort(ArchiveStorage.archiveList, new ProjectNameComparator());
        }
        archiveAdapter.notifyDataSetChanged();
    }
    public void sortByNameDescending()
    {
        synchronized (ArchiveStorage.archiveLock) {
            Collections.sort(ArchiveStorage.archiveList, new ProjectNameComparator());
            Collections.reverse(ArchiveStorage.archiveList);
        }
        archiveAdapter.notifyDataSetChanged();
    }
    /**
     * Sort codes map to calls as written: 6 runs sortByNameAscending, 1 time descending, 5
     * sortByNameDescending and 2 time ascending. Any other code leaves the list order unchanged. A
     * saved scroll state is restored, otherwise the list jumps to the top, so callers clear
     * savedListState when they want the top.
     */
    public void applySortOrder()
    {
        if (AppSettings.sortMethod == 6)
            sortByNameAscending();
        if (AppSettings.sortMethod == 1)
            sortByTimeDescending();
        if (AppSettings.sortMethod == 5)
            sortByNameDescending();
        if (AppSettings.sortMethod == 2)
            sortByTimeAscending();
        if(savedListState!=null)
        {
            // A state that cannot be restored is printed and ignored, and the list stays where it
            // is.
            try {
                layoutManager.onRestoreInstanceState(savedListState);
            }catch (Exception e){e.printStackTrace();}
        }
        else
            recyclerView.scrollToPosition(0);

        // Refreshing the options menu after every sort keeps the toolbar icon and popup highlight
        // in step with sortMethod.
        refreshOptionsMenu();
    }

    /**
     * Releases the purchase manager once finishing starts. onDestroy also calls release, so both
     * paths reach it.
     */
    public void finish()
    {
        super.finish();
        if(purchaseManager!=null)
            purchaseManager.release();
    }

    /**
     * Clears the saved scroll state so the list starts at the top on return. The progress bar
     * shown while the other app launches is hidden again in onResume.
     */
    public void openArPlan(){
        savedListState = null;
        if(AppInstallUtils.isInstalled(this, "com.alreno.arplan"))
        {
            progressBar.setVisibility(View.VISIBLE);
            AppInstallUtils.launchApp(this, "com.alreno.arplan");
        }
        else
        {
            showArPlanInstallDialog();
        }
    }

    /**
     * The whole inflated view acts as the install button. Clicking it opens the store listing and
     * cancels the dialog, which also fires the dismiss listener and logs the dismissal.
     */
    public void showArPlanInstallDialog()
    {
        logEvent("arplan_dialog_showed");

        final View v = LayoutInflater.from(this).inflate(R.layout.arplaninstall, null);

        final AlertDialog d = (new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogStyle)))
                .setView(v)
                .setMessage(getBaseContext().getString(R.string.installARPlan3DRequest))
                .setIcon(getResources().getDrawable(R.drawable.arplan_icon_96))
                .setTitle("AR Plan 3D")
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        logEvent("arplan_dial_dismiss");
                    }
                })
                .create();

        // transparent window background
        d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        d.show();

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logEvent("arplan_go_to_market");
                AppInstallUtils.openInStore(ArchiveActivity.this, false, "com.alreno.arplan");
                d.cancel();
            }
        });
    }

    /**
     * Request code 90 identifies this launch. onActivityResult does not check it, so result code
     * 101 from any started activity relaunches this screen.
     */
    public void openArulerMain()
    {
        progressBar.setVisibility(View.VISIBLE);
        savedListState = null;
        AppUtils.prepare();
        Intent launchMain = new Intent(this, ARulerMainUIActivity.class);
        launchMain.putExtra("came from", ArchiveActivity.class.getSimpleName());
        startActivityForResult(launchMain, 90);
    }

    /**
     * LinkMovementMethod makes the links in the HTML text clickable inside the dialog.
     */
    public void showArcoreInfoDialog(){
        TextView textView = new TextView(this);
        textView.setTextColor(android.graphics.Color.WHITE);
        textView.setText(Html.fromHtml(getResources().getString(R.string.info_arcore_text_link)));
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        final AlertDialog d = (new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogStyle)))
                .setView(textView)
                .setPositiveButton(getBaseContext().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();

        // transparent window background
        d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        DialogUtils.showDialog(d);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == 101) {  // camera error: restart the main screen
            logEvent("on_activity_result_archive_camera_error");
            openArulerMain();
        }
        else {
            // Any other result re-applies the settings, so changes made in the returning screen
            // take effect here.
            AppSettings.applySettings(this, false);

            logEvent("on_activity_result_archive_code_" + resultCode);
        }
    }

    /**
     * The purchase manager is set up before the layout, and its callback may arrive later. That is
     * why the button is hidden through runOnUiThread and wrapped in a catch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        purchaseManager = new PurchaseManager();
        purchaseManager.init(this, false, null,
                new PurchaseManager.PurchaseListener() {
                    @Override
                    public void onPurchase(PurchaseManager.PurchaseResult result) {
                        logEvent("got_pro_ArchiveActivity_"+result.toString());
                        AppSettings.purchaseState = AppSettings.PurchaseState.ADFREE;
                        Log.e("success","sub");
                        if (ArchiveActivity.this != null)
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        findViewById(R.id.remove_ads_btn).setVisibility(View.INVISIBLE);
                                    } catch (Exception e){e.printStackTrace();}
                                }
                            });
                    }
                }, null,null,null);

        setContentView(R.layout.activity_archive);

        logEvent("ArchiveActivity_came_from_" + StringHelper.build(key,13));

        recyclerView = findViewById(R.id.recycler_view);
        // Fixed size lets RecyclerView skip re-measuring itself when item contents change.
        recyclerView.setHasFixedSize(true);

        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        layoutManager = new LinearLayoutManager(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setupButtons();

        AppSettings.applySettings(this, false);

        // The full startup path runs only with permissions granted, the device ready and
        // ArchiveStorage.isLoaded() true. syncing is raised first so onResume skips its own
        // reload.
        if (AppPermissions.hasPermissions(this) && AppUtils.isDeviceReady() && ArchiveStorage.isLoaded()) {
            syncing = true;
            // Below app version 70, files are synced in the background before the first bind.
            // Otherwise the list is bound at once and then loaded.
            if(AppUtils.getAppVersion() < 70) {
                BackgroundTaskRunner.run(this, new Runnable() {
                    @Override
                    public void run() {
                        ArchiveStorage.syncFiles();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        syncing = false;
                        bindAdapter();
                        applySortOrder();
                        if (AppUtils.shouldSync(ArchiveActivity.this))
                            runSyncWithDialog();
                    }
                });
            }
            else {
                // Binding before the load shows the current list immediately. The callback rebinds
                // and sorts it once the load finishes.
                bindAdapter();
                ArchiveStorage.load(this, true, new OnBoolResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        syncing = false;
                        bindAdapter();
                        applySortOrder();
                        if (AppUtils.shouldSync(ArchiveActivity.this))
                            runSyncWithDialog();
                    }
                }, new OnPositionListener() {
                    @Override
                    public void onPosition(final int position) {
                        // Position updates scroll the list only while ArchiveStorage.isLoaded() is
                        // false. The scroll is posted so it runs after the pending layout.
                        if (!ArchiveStorage.isLoaded())
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.scrollToPosition(position);
                                }
                            });
                    }
                });
            }
        }
        else
        if (AppUtils.shouldSync(this) && ArchiveStorage.isLoaded())
            runSyncWithProgress();

        logEvent("ArchiveActivity_onCreate");
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.archive_toolbar_menu, menu);

        // The sort button and the search action view are looked up in a posted task, which runs
        // only after this method has returned and the menu has been attached.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                sortButton = findViewById(R.id.sort);
                searchView = (SearchView)menu.findItem(R.id.search).getActionView();
                createSortMenu(sortButton);
            }
        });
        // Set on each menu creation, so after invalidation the icon reflects the current
        // sortMethod.
        menu.findItem(R.id.sort).setIcon(getSortIcon());

        searchMenuItem = menu.findItem(R.id.search);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Runs only if the view is still reported as expanded. It shows the sort button
                // again and re-attaches the search listener without the animation.
                if (searchMenuItem.isActionViewExpanded()) {
                    menu.findItem(R.id.sort).setVisible(true);
                    revealToolbar(1, false, false);
                    refreshOptionsMenu();
                }
                return true;
            }

            // Called when SearchView is expanding
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // The sort button is hidden while searching, and the reveal assumes one action
                // button plus an overflow.
                menu.findItem(R.id.sort).setVisible(false);
                revealToolbar(1, true, true);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        if(purchaseManager!=null)
            purchaseManager.release();

        // Logs the exact count for values 0 to 20 and cumulative thresholds for 1 to 10. A count
        // of 3 logs was_drown_elements_3 along with min_drown_elements_1, _2 and _3. A count of 25
        // logs only the ten threshold events and the value.
        logValue("was_drown_elements", AppSettings.drownElements);
        if(AppSettings.drownElements == 0)
            logEvent("was_drown_elements_0");
        if(AppSettings.drownElements == 1)
            logEvent("was_drown_elements_1");
        if(AppSettings.drownElements == 2)
            logEvent("was_drown_elements_2");
        if(AppSettings.drownElements == 3)
            logEvent("was_drown_elements_3");
        if(AppSettings.drownElements == 4)
            logEvent("was_drown_elements_4");
        if(AppSettings.drownElements == 5)
            logEvent("was_drown_elements_5");
        if(AppSettings.drownElements == 6)
            logEvent("was_drown_elements_6");
        if(AppSettings.drownElements == 7)
            logEvent("was_drown_elements_7");
        if(AppSettings.drownElements == 8)
            logEvent("was_drown_elements_8");
        if(AppSettings.drownElements == 9)
            logEvent("was_drown_elements_9");
        if(AppSettings.drownElements == 10)
            logEvent("was_drown_elements_10");
        if(AppSettings.drownElements == 11)
            logEvent("was_drown_elements_11");
        if(AppSettings.drownElements == 12)
            logEvent("was_drown_elements_12");
        if(AppSettings.drownElements == 13)
            logEvent("was_drown_elements_13");
        if(AppSettings.drownElements == 14)
            logEvent("was_drown_elements_14");
        if(AppSettings.drownElements == 15)
            logEvent("was_drown_elements_15");
        if(AppSettings.drownElements == 16)
            logEvent("was_drown_elements_16");
        if(AppSettings.drownElements == 17)
            logEvent("was_drown_elements_17");
        if(AppSettings.drownElements == 18)
            logEvent("was_drown_elements_18");
        if(AppSettings.drownElements == 19)
            logEvent("was_drown_elements_19");
        if(AppSettings.drownElements == 20)
            logEvent("was_drown_elements_20");

        if(AppSettings.drownElements >= 1)
            logEvent("min_drown_elements_1");
        if(AppSettings.drownElements >= 2)
            logEvent("min_drown_elements_2");
        if(AppSettings.drownElements >= 3)
            logEvent("min_drown_elements_3");
        if(AppSettings.drownElements >= 4)
            logEvent("min_drown_elements_4");
        if(AppSettings.drownElements >= 5)
            logEvent("min_drown_elements_5");
        if(AppSettings.drownElements >= 6)
            logEvent("min_drown_elements_6");
        if(AppSettings.drownElements >= 7)
            logEvent("min_drown_elements_7");
        if(AppSettings.drownElements >= 8)
            logEvent("min_drown_elements_8");
        if(AppSettings.drownElements >= 9)
            logEvent("min_drown_elements_9");
        if(AppSettings.drownElements >= 10)
            logEvent("min_drown_elements_10");


        logValue("was_start_elements", AppSettings.startElements);
        if(AppSettings.planesDetected == 0)
            logEvent("planes_detection_problem");
        if(AppSettings.planesDetected > 0)
            logEvent("min_one_plane_detected");
        // Flags sessions where a plane was detected but startElements is still 0.
        if(AppSettings.startElements == 0 && AppSettings.planesDetected > 0)
            logEvent("nothing_drawn_problem");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open drawer. Otherwise two presses within 3000 ms leave the app: a
        // press at 10000 shows the toast, one at 12500 finishes, and one at 13500 would show the
        // toast again and restart the window.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout!=null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                return true;
            }

            if (exitPending && System.currentTimeMillis() - lastBackPressTime <= 3000) {
                exitPending = false;
                ToastUtils.cancel();
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity.
                finishAffinity();
            } else {
                ToastUtils.show(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT);
                lastBackPressTime = System.currentTimeMillis();
                exitPending = true;
                return false;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId())
        {
            case R.id.sort:
                // The argument is ignored, and the popup opens at the anchor it was built with.
                // The popup exists only after the task posted from onCreateOptionsMenu has run.
                showSortingMenu(sortButton);
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Collapsing an open search triggers the collapse listener, which shows the sort button
        // again before the scroll state is saved.
        if(searchView!=null)
            if(searchMenuItem.isActionViewExpanded())
                searchMenuItem.collapseActionView();
        // Saved here and restored by the next applySortOrder, unless an action clears it first.
        savedListState = layoutManager.onSaveInstanceState();
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if(AppSettings.debugMode)
            Log.e("TEST","onRequestPermissionsResult + "+requestCode);
        // Passes true only for request code 2 with exactly one permission that is now granted.
        // Every other result re-applies the settings with false.
        AppSettings.applySettings(this, requestCode == 2 && permissions.length == 1 && AppPermissions.isGranted(this));
    }

    @Override
    public void onResume(){
        super.onResume();
        // Hides the progress bar shown by openArPlan or openArulerMain before another app or
        // screen was opened.
        if(progressBar!=null)
            progressBar.setVisibility(View.INVISIBLE);

        // Skipped while the startup sync or load is running; that task rebinds and sorts the list
        // itself when it finishes.
        if(!syncing)
            loadArchive(ArchiveStorage.isLoaded(), true);
    }

    public void showSortingMenu( View v) {
        sortMenu.show();
    }
}
