/*
 * Scans a root storage folder on a background task and reports what it finds to an activity's load
 * callback on the UI thread. A child named Recent is handled by loading items from the recent
 * directory, moving them to normalized paths when needed. Every other child becomes a FolderEntry
 * that scans itself against this task. Items and folders are posted one by one as they load, and a
 * ScanResult holding both lists is posted at the end when either list is non-empty.
 */
package unnamed;

import com.alreno.aruler.archive_custom.activities.ArchiveBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ArchiveScanTask extends CancellableTask {
    public final String rootPath;
    public final String recentPath;
    public final ScanListener listener;

    public ArchiveScanTask(ArchiveLoader fragment, String rootDirPath, String recentItemsDirPath, ScanListener listener) {
        this.rootPath = rootDirPath;
        this.recentPath = recentItemsDirPath;
        this.listener = listener;
    }

    @Override
    public final void run() {
        String rootPath = this.rootPath;
        String recentDirPath = this.recentPath;
        ScanListener listener = this.listener;

        File[] rootFiles;
        File[] recentFiles;

        // A null or empty listing ends the run with nothing posted, not even progress.
        rootFiles = FileUtils.listFilesIn(rootPath);
        // start workflow
        if (rootFiles != null && rootFiles.length > 0) {
            if (this.progress != null) this.progress.step();
            List<ArchiveItem> loadedRecentFileNames = new ArrayList<>();
            ArrayList<FolderEntry> loadedFileNames = new ArrayList<>();
            // processing root storage folder
            for (File rootFile : rootFiles) {
                // check the cancel-scanning-flag
                if (!running) continue;
                // The child's path is rootPath, the file name and a trailing slash joined as they
                // are, so rootPath "/data/" and name "A" give "/data/A/".
                String name = rootFile.getName(), logFileFullName = Text.builderOf(rootPath).append(rootFile.getName()).append("/").toString();

                if (name.contentEquals("Recent")) {

                    recentFiles = FileUtils.listFilesIn(recentDirPath);
                    ArrayList<ArchiveItem> loadedRecentItems = new ArrayList<>();
                    // if there are some items in recent dir
                    if (recentFiles != null && recentFiles.length > 0)
                        // scanning and pre-processing recent dir files
                        for (int j = 0; j < recentFiles.length; j++) {
                            String drawingFullName = Text.builderOf(recentDirPath).append(recentFiles[j].getName()).append("/").toString();
                            String normalDrawingFullName = PathNames.normalize(drawingFullName);
                            // check, if there is a file with a normal full file name
                            ArchiveItem newDrawing;
                            // The normalized path is tried first; the path as listed is tried only
                            // when nothing loads from the normalized one.
                            if ((newDrawing = ArchiveLoader.load(normalDrawingFullName)) == null) {
                                // check, if there is such a file
                                newDrawing = ArchiveLoader.load(drawingFullName);
                                if (newDrawing != null && newDrawing.valid) {
                                    // check, if there is no a file in the dir with the normal file name
                                    if (!new File(normalDrawingFullName).exists()) {
                                        File drawingFile = new File(drawingFullName);
                                        // copy the file to the location that matches its normal name
                                        if (FileUtils.copyFileTo(drawingFile, normalDrawingFullName)) {
                                            // load the item again from its new location
                                            ArchiveItem anotherDrawing = ArchiveLoader.load(normalDrawingFullName);
                                            if (anotherDrawing != null && anotherDrawing.valid) {
                                                loadedRecentItems.add(anotherDrawing);

                                                // update loaded drawings' list
                                                if (listener != null) {
                                                    ArchiveBaseActivity.LoadCallback callback = (ArchiveBaseActivity.LoadCallback) listener;
                                                    callback.activity.runOnUiThread(new ItemAddedRunnable(0, callback, anotherDrawing));
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (newDrawing.valid) {
                                    loadedRecentItems.add(newDrawing);

                                    // update loaded drawings' list
                                    if (listener != null) {
                                        ArchiveBaseActivity.LoadCallback callback = (ArchiveBaseActivity.LoadCallback) listener;
                                        callback.activity.runOnUiThread(new ItemAddedRunnable(0, callback, newDrawing));
                                    }
                                }
                            }

                            // to update progress
                            if (this.progress != null) this.progress.step();
                        }
                    // The recent list replaces the previous one, so if more than one child is
                    // named Recent, only the last scan's items reach the result.
                    loadedRecentFileNames = loadedRecentItems;

                } else {
                    final FolderEntry mediaFile = new FolderEntry();
                    mediaFile.path = logFileFullName;
                    mediaFile.invalid = false;

                    // scan receives this task; afterwards, invalid, titled and title decide
                    // whether the entry is kept.
                    mediaFile.scan(this);

                    if (!mediaFile.invalid) {
                        // A valid entry is kept unless it is titled with an empty title.
                        if(!mediaFile.titled || mediaFile.title.length()!=0) {
                        loadedFileNames.add(mediaFile);
                    }
                    }

                    ArchiveBaseActivity.LoadCallback callback = (ArchiveBaseActivity.LoadCallback) listener;
                    // The folder is posted to the UI whether or not it was kept in the list.
                    callback.activity.runOnUiThread(new FolderAddedRunnable(0, callback, mediaFile));
                }
            }

            // The result is posted when either list received something.
            if (!loadedRecentFileNames.isEmpty() || !loadedFileNames.isEmpty()) {
                ScanResult result = new ScanResult(loadedRecentFileNames, loadedFileNames);
                ArchiveBaseActivity.LoadCallback callback = (ArchiveBaseActivity.LoadCallback) listener;
                callback.activity.runOnUiThread(new DelayedActionRunnable(0, callback, result));
            }
        }
    }
}
