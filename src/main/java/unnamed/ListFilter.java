package unnamed;

import java.io.File;
import java.io.FileFilter;

/** Accepts the folders of the archive: documents and project folders. */
public final class ListFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
