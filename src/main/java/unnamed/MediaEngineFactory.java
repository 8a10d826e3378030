/*
 * Factory for media engines. It validates string lists, creates video and audio track settings
 * from modes, ids, sizes and selections, and obtains codec engines through a nested provider.
 */
package unnamed;

import android.content.Context;
import android.util.Size;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

public interface MediaEngineFactory extends StringListValidator {
    public interface CodecProvider {
        /**
         * Creation may fail with EngineInitException, which callers must handle.
         */
        CodecEngine create(final Context context, final Object options, final Set identifiers) throws EngineInitException;
    }
    
    SurfaceSetting createVideoTrack(final int mode, final String id, final int format, final Size size, final SurfaceOptions options);
    
    SurfaceStreamSpecQueryResult createAudioTrack(final int mode, final String id, final ArrayList existing, final LinkedHashMap requested, final CameraSelection selection, final boolean flag, final boolean secondaryFlag);
}
