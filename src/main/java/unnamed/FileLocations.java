/*
 * Exposes a StorageLayout's paths through the StorageLocations interface, and each getter reads
 * the layout's field at call time.
 */
package unnamed;

import java.io.File;

public final class FileLocations implements StorageLocations {
    public final StorageLayout paths;

    public FileLocations(StorageLayout paths) {
        this.paths = paths;
    }

    @Override
    public final StreamSource.Handle getPartialStream() {
        // Only this getter tolerates a missing root entry and returns null. getRootDir
        // dereferences root directly and throws NullPointerException when it is null.
        StorageLayout.RootEntry entry = paths.root;
        if (entry != null) {
            return entry.stream;
        }
        return null;
    }

    @Override
    public final File getRootDir() {
        return paths.root.dir;
    }

    @Override
    public final File getTempDir() {
        return paths.tempDir;
    }

    @Override
    public final File getStagingDir() {
        return paths.stagingDir;
    }

    @Override
    public final File getIndexFile() {
        return paths.indexFile;
    }

    @Override
    public final File getCacheDir() {
        return paths.cacheDir;
    }

    @Override
    public final File getBackupDir() {
        return paths.backupDir;
    }
}
