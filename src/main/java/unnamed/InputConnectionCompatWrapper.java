/*
 * Wraps an InputConnection so that rich content committed by an input method is turned into a
 * clip-based payload and offered to the editor's content receiver. If the receiver handles it, the
 * commit reports success. Otherwise the original call falls through to the wrapped connection's
 * commitContent.
 */
package unnamed;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.widget.AppCompatEditText;

public final class InputConnectionCompatWrapper extends InputConnectionWrapper {
    public final EditorHolder editorHolder;

    public InputConnectionCompatWrapper(InputConnection inputConnection, EditorHolder holder) {
        super(inputConnection, false);
        this.editorHolder = holder;
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        ContentInfoWrapper contentInfo = inputContentInfo == null ? null : new ContentInfoWrapper(new ContentInfoWrapper.Impl(inputContentInfo));
        AppCompatEditText appCompatEditText = (AppCompatEditText) this.editorHolder.target;
        Bundle extras;
        // Flag bit 1 is InputConnection's INPUT_CONTENT_GRANT_READ_URI_PERMISSION, so read
        // permission on the content URI is requested before the content is used.
        if ((i & 1) != 0) {
            try {
                contentInfo.impl.info.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // When the permission request fails, the receiver never sees the content and the
                // original arguments go to the wrapped connection unchanged.
                return super.commitContent(inputContentInfo, i, bundle);
            }
            InputContentInfo info = contentInfo.impl.info;
            // The caller's bundle is copied rather than modified, and the InputContentInfo is
            // attached to the copy so the receiver can reach it.
            extras = bundle == null ? new Bundle() : new Bundle(bundle);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
        } else {
            extras = bundle;
        }
        InputContentInfo info = contentInfo.impl.info;
        ClipData clipData = new ClipData(info.getDescription(), new ClipData.Item(info.getContentUri()));
        ContentPayload.Builder builder;
        // API 31 and later use the Api31Builder; older versions fill a CompatBuilder directly, and
        // both get the same clip and source value.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new ContentPayload.Api31Builder(clipData, 2);
        } else {
            ContentPayload.CompatBuilder compatBuilder = new ContentPayload.CompatBuilder();
            builder = compatBuilder;
            compatBuilder.clip = clipData;
            compatBuilder.source = 2;
        }
        builder.setLinkUri(info.getLinkUri());
        builder.setExtras(extras);
        // A null result from performReceive counts as handled and yields true; any other result
        // sends the original arguments to the wrapped connection.
        return ContentReceiver.performReceive(appCompatEditText, builder.build()) == null ? true : super.commitContent(inputContentInfo, i, bundle);
    }
}
