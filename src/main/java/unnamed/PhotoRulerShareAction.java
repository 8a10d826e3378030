/*
 * Opens the editor screen for a reference object and a name by building a route string and passing
 * it to the NavController.
 */
package unnamed;

import android.net.Uri;

import androidx.navigation.NavController;

import com.alreno.aruler.data.model.ReferenceObject2D;
import com.alreno.aruler.presentation.photomeasure.referencescene.ScreenRoute;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PhotoRulerShareAction implements Function2 {
    public final NavController editorRef;
    public final String shareSuffix;

    public PhotoRulerShareAction(final NavController editorRef, final String shareSuffix) {
        this.editorRef = editorRef;
        this.shareSuffix = shareSuffix;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final ReferenceObject2D referenceObject2D = (ReferenceObject2D)o;
        final String s = (String)o2;
        referenceObject2D.getClass();
        s.getClass();
        final ScreenRoute.EditorRoute instance = ScreenRoute.EditorRoute.INSTANCE;
        final String id = referenceObject2D.getId();
        instance.getClass();
        id.getClass();
        // The name and suffix are URI-encoded so that spaces or slashes do not break the route
        // path; the id is used as it is.
        final String encodedName = Uri.encode(s);
        final String encodedSuffix = Uri.encode(this.shareSuffix);
        // Example: id "a1", name "My ruler" and suffix "x" give "editor/a1/My%20ruler/x".
        final String string = StringConcat.builder("editor/", id, "/", encodedName, "/").append(encodedSuffix).toString();
        this.editorRef.navigate(string);
        return Unit.INSTANCE;
    }
}
