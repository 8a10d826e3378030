/*
 * Attach listener type for a ContentFrameLayout that keeps the AttachHost passed at construction.
 */
package unnamed;

import androidx.appcompat.widget.ContentFrameLayout;

public final class ContentFrameLayoutListener implements ContentFrameLayout.OnAttachListener {
    public final AttachHost host;

    public ContentFrameLayoutListener(AttachHost host) {
        this.host = host;
    }
}
