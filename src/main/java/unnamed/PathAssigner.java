/*
 * Consumer that copies the given File to the location resolved from path and records path as the
 * target's selectedPath only when copyFileTo returns true.
 */
package unnamed;

import java.io.File;
import java.util.function.Consumer;

public final class PathAssigner implements Consumer {
    public final ExportTarget target;
    public final String path;

    public PathAssigner(ExportTarget target, String path) {
        this.target = target;
        this.path = path;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        File file = (File) obj;
        String path = this.path;
        if (FileHelper.copyFileTo(file, PathNames.resolve(path))) {
            this.target.selectedPath = this.path;
        }
    }
}
