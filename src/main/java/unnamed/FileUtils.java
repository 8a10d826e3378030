/*
 * Static helpers for file-system work: recursive copy and delete, creating dated or numbered
 * folders that do not clash with existing ones, listing a folder through ListFilter, finding the
 * newest modification time in a tree, and writing text or JPEG bitmaps. I/O exceptions are caught
 * here rather than thrown, surfacing only as return values such as false or null, printed stack
 * traces or log lines, so callers must check results.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileUtils {

    /**
     * Copy a file or directory to a path
     *
     * @return Whether or not the copy was successful
     */
    public static boolean copyFileTo(File src, String dest) {
        if (!src.exists()) {
            return false;
        }

        File destinationFOlder = new File(dest);

        // The destination path is used as given: a directory source has its contents copied into
        // it, and a file source is written to that exact path.
        return copyRecursive(src, destinationFOlder);
    }

    public static boolean copyRecursive(File src, File dest) {
        if (src.isDirectory()) {
            boolean copied = true;

            // Make sure we create the destination directory!
            if (!dest.exists()) {
                // mkdir creates only the last level; files further down still get their parents
                // from the mkdirs call in the file branch.
                dest.mkdir();
            }

            // Recursively copy each file of this directory; after the first failure the rest is skipped
            for (String file : src.list()) {
                copied = copied && copyRecursive(new File(src, file), new File(dest, file));
            }

            // Return
            return copied;
        } else {
            // Set variables
            InputStream in = null;
            OutputStream out = null;

            try {
                // Make sure the file does exist
                if (!dest.exists()) {
                    try {
                        dest.getParentFile().mkdirs();
                        dest.createNewFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Create streams
                in = Files.newInputStream(src.toPath());
                // Files.newOutputStream truncates an existing destination, so old content is
                // replaced rather than appended.
                out = Files.newOutputStream(dest.toPath());

                byte[] buffer = new byte[1024];

                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }

                return true;
            } catch (IOException e) {
                // Ignore
            } finally {
                // Both streams are closed on every path, including success, and close errors are
                // ignored.
                if (in != null) {
                    try {
                        //noinspection all
                        in.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }

                if (out != null) {
                    try {
                        //noinspection all
                        out.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
            }

            return false;
        }
    }


    public static File createUniqueDatedDir(String base, String volume) {
        // The timestamp has minute resolution, so two calls in the same minute compete for the
        // same base name.
        String dateString = new SimpleDateFormat("dd.MM.yyyy HH.mm").format(new Date());

        String dirName = FileNameFormatter.format(volume, dateString);

        String path = PathJoiner.join(base, dirName);

        File scanFolder = new File(path);
        File[] scanFiles = scanFolder.listFiles();

        // Appends a counter while a directory with that name already exists
        for (int i = 1; scanFolder.exists() && scanFiles != null; i++) {
            dirName = volume + dateString + " (" + i + ")";

            String localPath = PathJoiner.join(base, dirName);
            scanFolder = new File(localPath);
            scanFiles = scanFolder.listFiles();
        }

        // The returned path is joined by plain concatenation and ends with a slash.
        String dir = base + dirName + "/";
        return ensureDir(dir);
    }

    /** The first free folder "prefix n" (n from 1) under base, which ends with a separator. */
    public static File createNumberedFolder(String base, String prefix) {
        int n = 1;
        while (new File(base + prefix + n).exists()) n++;
        // For example, with prefix1 and prefix2 present, prefix3/ is created and returned.
        return ensureDir(base + prefix + n + "/");
    }

    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null)
            return;

        if (!fileOrDirectory.exists())
            return;

        // Children are deleted first because File.delete fails on a non-empty directory; delete
        // results are not checked.
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null)
                for (File child : children)
                    deleteRecursive(child);
        }

        fileOrDirectory.delete();
    }

    public static void deleteByPath(String path) {
        File file = new File(path);
        deleteRecursive(file);
    }

    /**
     * Lists the entries of a directory that are accepted by ListFilter
     */
    public static File[] listFilesIn(String folder) {
        // Returns null for a null or missing folder; File.listFiles also returns null when the
        // path is not a directory or cannot be read.
        if (folder == null)
            return null;

        ListFilter listFilter = new ListFilter();

        File target = new File(folder);
        if (!target.exists()) {
            return null;
        }

        return target.listFiles(listFilter);
    }

    /**
     * Returns the largest lastModified value found in the file itself and everything beneath it,
     * so the newest change anywhere in the tree; a missing file gives 0, since listFiles is null
     * and lastModified is 0.
     */
    public static long lastModifiedRecursive(File file) {
        long maxDirSize = 0;

        File[] files = file.listFiles();

        if (files != null) {
            for (File fileOrDirectory : files) {
                long currentDirSize = 0;
                if (fileOrDirectory.isDirectory()) {
                    currentDirSize = lastModifiedRecursive(fileOrDirectory);
                } else {
                    currentDirSize = fileOrDirectory.lastModified();
                }

                if (currentDirSize > maxDirSize) {
                    maxDirSize = currentDirSize;
                }
            }
        }

        return Math.max(maxDirSize, file.lastModified());
    }

    /*
    Creates folder if not created and returns it
     */
    public static File ensureDir(String path) {
        File folder = new File(path);
        if (!folder.exists())
            folder.mkdirs();
        return folder;
    }

    /*
    Saves bitmap as jpeg
     */
    /** Writes the text as the file's whole content. */
    public static void writeText(String path, String text) {
        // FileOutputStream without append replaces existing content; the text is encoded as UTF-8
        // and errors are only printed.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveBitmapAsJpeg(String url, Bitmap bitmap) {
        try (
                FileOutputStream out = new FileOutputStream(url)
        ) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (FileNotFoundException e) {
            Log.e("TEST", "Error of writing image data to folder: " + url);
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("TEST", "Error of writing image data to folder: " + url);
            e.printStackTrace();
        }
    }
}
