/*
 * A MenuItem that holds no state and reports an empty item. Its getters return null, zero, the
 * zero char or false. Its setters ignore their arguments and return null rather than the item, and
 * setShowAsAction simply discards its flags.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public final class EmptyMenuItem implements MenuItem {
    /**
     * Returning false tells the caller that no action view was collapsed, which is consistent with
     * getActionView returning null.
     */
    @Override // android.view.MenuItem
    public final boolean collapseActionView() {
        return false;
    }

    /**
     * Returning false tells the caller that nothing expanded, so any expand listener logic
     * depending on this item never runs.
     */
    @Override // android.view.MenuItem
    public final boolean expandActionView() {
        return false;
    }

    @Override // android.view.MenuItem
    public final ActionProvider getActionProvider() {
        return null;
    }

    @Override // android.view.MenuItem
    public final View getActionView() {
        return null;
    }

    @Override // android.view.MenuItem
    public final char getAlphabeticShortcut() {
        // The zero char means no alphabetic shortcut is assigned; getNumericShortcut follows the
        // same rule.
        return (char) 0;
    }

    @Override // android.view.MenuItem
    public final int getGroupId() {
        return 0;
    }

    @Override // android.view.MenuItem
    public final Drawable getIcon() {
        return null;
    }

    @Override // android.view.MenuItem
    public final Intent getIntent() {
        return null;
    }

    /**
     * A result of 0 equals Menu.NONE, so handlers that switch on item ids cannot match this item
     * to any real id.
     */
    @Override // android.view.MenuItem
    public final int getItemId() {
        return 0;
    }

    @Override // android.view.MenuItem
    public final ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override // android.view.MenuItem
    public final char getNumericShortcut() {
        return (char) 0;
    }

    @Override // android.view.MenuItem
    public final int getOrder() {
        return 0;
    }

    @Override // android.view.MenuItem
    public final SubMenu getSubMenu() {
        return null;
    }

    /**
     * Code that shows or measures the title must handle null, because no title is ever stored.
     */
    @Override // android.view.MenuItem
    public final CharSequence getTitle() {
        return null;
    }

    @Override // android.view.MenuItem
    public final CharSequence getTitleCondensed() {
        return null;
    }

    /**
     * This agrees with getSubMenu returning null, so callers that check hasSubMenu first never try
     * to open one.
     */
    @Override // android.view.MenuItem
    public final boolean hasSubMenu() {
        return false;
    }

    @Override // android.view.MenuItem
    public final boolean isActionViewExpanded() {
        return false;
    }

    @Override // android.view.MenuItem
    public final boolean isCheckable() {
        return false;
    }

    @Override // android.view.MenuItem
    public final boolean isChecked() {
        return false;
    }

    /**
     * Menu code that checks isEnabled and isVisible treats this item as disabled and hidden.
     */
    @Override // android.view.MenuItem
    public final boolean isEnabled() {
        return false;
    }

    @Override // android.view.MenuItem
    public final boolean isVisible() {
        return false;
    }

    /**
     * All setters from here on return null instead of this, so a chained call such as
     * setTitle(x).setIcon(y) throws NullPointerException at the second call. Each setter has to be
     * called on the item itself.
     */
    @Override // android.view.MenuItem
    public final MenuItem setActionProvider(ActionProvider actionProvider) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setActionView(int i) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setAlphabeticShortcut(char c) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setCheckable(boolean z) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setChecked(boolean z) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setEnabled(boolean z) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setIcon(int i) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setIntent(Intent intent) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setNumericShortcut(char c) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener onActionExpandListener) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener onMenuItemClickListener) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setShortcut(char c, char c2) {
        return null;
    }

    /**
     * The flags are dropped, so any show-as-action choice has no effect on this item.
     */
    @Override // android.view.MenuItem
    public final void setShowAsAction(int i) {
    }

    /**
     * Unlike setShowAsAction, this variant returns null, so its result cannot be chained either.
     */
    @Override // android.view.MenuItem
    public final MenuItem setShowAsActionFlags(int i) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setTitle(CharSequence charSequence) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setVisible(boolean z) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setActionView(View view) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setIcon(Drawable drawable) {
        return null;
    }

    /**
     * A string resource id passed here is never resolved, and getTitle still returns null
     * afterwards.
     */
    @Override // android.view.MenuItem
    public final MenuItem setTitle(int i) {
        return null;
    }

    /**
     * The condensed title is dropped as well, so getTitleCondensed stays null.
     */
    @Override // android.view.MenuItem
    public final MenuItem setTitleCondensed(CharSequence charSequence) {
        return null;
    }
}
