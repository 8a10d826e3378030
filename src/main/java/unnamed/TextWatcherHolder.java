/*
 * Attaches a text watcher to an EditText and installs a shared editable factory. The factory is
 * created once, under a lock, and every binding reuses it.
 */
package unnamed;

import android.widget.EditText;

public final class TextWatcherHolder {
    public final EditTextBinding watcherBinding;

    public TextWatcherHolder(final EditText editText) {
        this.watcherBinding = new EditTextBinding(editText);
    }

    public static class BindingBase
    {
    }

    public static final class EditTextBinding extends BindingBase
    {
        public final EditText editText;
        public final FieldTextWatcher watcher;

        public EditTextBinding(final EditText editText) {
            this.editText = editText;
            this.watcher = new FieldTextWatcher(editText);
            editText.addTextChangedListener(this.watcher);
            // Checks instance both before and inside the lock, so only one factory is ever created
            // even when threads race here.
            if (WatcherEditableFactory.instance == null) {
                final Object lock = WatcherEditableFactory.LOCK;
                synchronized (lock) {
                    if (WatcherEditableFactory.instance == null) {
                        final WatcherEditableFactory factory = new WatcherEditableFactory();
                        try {
                            // Class.forName with initialize false only loads the class; if the
                            // lookup throws, watcherClass keeps its previous value and the factory
                            // is still published.
                            WatcherEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, WatcherEditableFactory.class.getClassLoader());
                        }
                        catch (Throwable ignored) {
                            // the change watcher class may be missing; go on without it
                        }
                        WatcherEditableFactory.instance = factory;
                    }
                }
            }
            // Runs after the watcher has been added, on every binding, whether or not this call
            // created the factory.
            editText.setEditableFactory(WatcherEditableFactory.instance);
        }
    }
}
