/*
 * Stores downloaded module files on disk under a per-key folder in the app's private "pccache"
 * directory. It records the installed module as a hex-encoded ModuleSettings message in
 * SharedPreferences. installModule writes both module files and, when given a verifier, checks the
 * first one. It then stores the settings and deletes sibling folders that no stored state still
 * names. verifyInstalled rewrites only the second file and the settings, and loadState reads the
 * settings back. Both write paths run under one static lock, and outcomes are reported to the
 * EventLogger as numeric events with a start time.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.util.Hex;

import java.io.File;
import java.security.GeneralSecurityException;
import java.util.HashSet;

public final class ModelCache {
    /**
     * Static, so all ModelCache instances in the process serialize installs and verifications
     * together, not just calls on one instance.
     */
    public static final Object LOCK = new Object();
    public final String cacheKey;
    public final EventLogger logger;
    public final Context context;
    public boolean isLite = false;
    public final SharedPreferences prefs;

    public ModelCache(Context context, ProgramCacheKey mlKitContext, EventLogger logger, boolean isLite) {
        this.context = context;
        // The decimal id is used as the folder name under pccache; for example, id 7 gives "7".
        this.cacheKey = Integer.toString(mlKitContext.id);
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("", 0);
        this.logger = logger;
        this.isLite = isLite;
    }

    /**
     * Copies the name, the hash and three timestamps from the module config into a fresh settings
     * message. It returns the message bytes as lowercase hex; for example, bytes 0x0a 0xff become
     * "0aff". loadState reverses this.
     */
    public static String serializeSettings(ModuleDescriptor remote) {
        MessageBuilder builder = ModuleSettings.newBuilder();
        String remoteModelName = remote.getConfig().getName();
        // Each setter is preceded by copyOnWrite, which the builder requires before its instance
        // may be changed.
        builder.copyOnWrite();
        ((ModuleSettings) builder.instance).setName(remoteModelName);
        String hash = remote.getConfig().getHash();
        builder.copyOnWrite();
        ((ModuleSettings) builder.instance).setHash(hash);
        long downloadCompleteTimestamp = remote.getConfig().getDownloadCompleteTimestamp();
        builder.copyOnWrite();
        ((ModuleSettings) builder.instance).setDownloadCompleteTimestamp(downloadCompleteTimestamp);
        long initStartTimestamp = remote.getConfig().getInitStartTimestamp();
        builder.copyOnWrite();
        ((ModuleSettings) builder.instance).setInitStartTimestamp(initStartTimestamp);
        long initCompleteTimestamp = remote.getConfig().getInitCompleteTimestamp();
        builder.copyOnWrite();
        ((ModuleSettings) builder.instance).setInitCompleteTimestamp(initCompleteTimestamp);
        return Hex.bytesToStringLowercase(((ModuleSettings) builder.build()).toByteArray());
    }

    /**
     * Returns true only when both files were written, verification passed (if a verifier is given)
     * and the settings commit succeeded. Each false return logs its event code first.
     */
    public final boolean installModule(ModuleDescriptor remote, VerifierHolder verifier) {
        String serializedSettings;
        // This start time is used for most events below; the directory-checking branch takes its
        // own timestamp.
        long millis = System.currentTimeMillis();
        synchronized (LOCK) {
            ModuleSettings previousSettings = loadState(1);
            String remoteModelName = remote.getConfig().getName();
            // A module with the same name is already recorded, so nothing is written.
            if (previousSettings != null && previousSettings.getName().equals(remoteModelName)) {
                logEvent(4014, millis);
                return false;
            }
            long startingTimestamp = System.currentTimeMillis();
            File dummyFolder = getCacheDir(remoteModelName);
            if (!dummyFolder.exists()) {
                // When mkdirs fails, the logged detail records whether the folder is writable.
                if (!dummyFolder.mkdirs()) {
                    serializedSettings = "".concat(true != dummyFolder.canWrite() ? "0" : "1");
                    logger.logEventWithDetail(4024, startingTimestamp, serializedSettings);
                    logEvent(4015, startingTimestamp);
                    return false;
                }
            } else {
                // An existing folder is logged together with its directory and file flags, and is
                // then written into.
                String isDirectory = true != dummyFolder.isDirectory() ? "0" : "1";
                String isFile = true != dummyFolder.isFile() ? "0" : "1";
                StringBuilder sb = new StringBuilder(7);
                sb.append("");
                sb.append(isDirectory);
                sb.append("");
                sb.append(isFile);
                String sb2 = sb.toString();
                logger.logEventWithDetail(4023, startingTimestamp, sb2);
                logEvent(4015, startingTimestamp);
            }
            File cacheDir = getCacheDir(remoteModelName);
            File file = new File(cacheDir, "pcam.jar");
            File file2 = new File(cacheDir, "");
            // The first payload goes to pcam.jar and the second to another file in the same
            // folder; verification below checks only pcam.jar.
            if (!CacheFileUtil.writeToFile(file, remote.getFirstBytes().toByteArray())) {
                logEvent(4016, millis);
                return false;
            }
            if (!CacheFileUtil.writeToFile(file2, remote.getSecondBytes().toByteArray())) {
                logEvent(4017, millis);
                return false;
            }
            if (verifier != null) {
                boolean verified = false;
                try {
                    // A GeneralSecurityException leaves verified false, so it is handled like a
                    // failed check.
                    verified = ((FileVerifier) verifier.verifier).verify(file);
                } catch (GeneralSecurityException unused) {
                }
                if (!verified) {
                    logEvent(4018, millis);
                    // The whole module folder is deleted, so a jar that failed the check does not
                    // stay in the cache.
                    CacheFileUtil.deleteRecursively(cacheDir);
                    return false;
                }
            }
            String serializedSettings2 = serializeSettings(remote);
            long currentTimeMillis = System.currentTimeMillis();
            SharedPreferences sharedPreferences = prefs;
            String string = sharedPreferences.getString("".concat(String.valueOf(cacheKey)), null);
            android.content.SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("".concat(String.valueOf(cacheKey)), serializedSettings2);
            if (string != null) {
                edit.putString("".concat(String.valueOf(cacheKey)), string);
            }
            // commit writes synchronously and reports success, so the sweep below runs only after
            // the new settings are stored.
            if (edit.commit()) {
                // Collects the names still referenced by stored states 1 and 2; only folders with
                // these names survive the sweep.
                HashSet hashSet = new HashSet();
                ModuleSettings install = loadState(1);
                if (install != null) {
                    hashSet.add(install.getName());
                }
                ModuleSettings online = loadState(2);
                if (online != null) {
                    hashSet.add(online.getName());
                }
                // Only the folder for this cache key is listed, so other keys' modules are
                // untouched.
                File[] listFiles = new File(context.getDir("pccache", 0), cacheKey).listFiles();
                // Remove cached modules that are no longer referenced by the stored settings.
                for (File file4 : listFiles) {
                    if (!hashSet.contains(file4.getName())) {
                        CacheFileUtil.deleteRecursively(file4);
                    }
                }
                logEvent(5014, millis);
                return true;
            }
            // Logged with the time taken just before the commit, not the method's start time.
            logEvent(4019, currentTimeMillis);
            return false;
        }
    }

    /**
     * Rewrites the second payload and the stored settings for a module folder. Returns true only
     * when both the write and the commit succeed, logging 5015 on success and 4021 or 4020 on the
     * two failures.
     */
    public final boolean verifyInstalled(ModuleDescriptor remote) {
        long millis = System.currentTimeMillis();
        boolean committed = false;
        synchronized (LOCK) {
            File cacheDir = getCacheDir(remote.getConfig().getName());
            if (CacheFileUtil.writeToFile(new File(cacheDir, ""), remote.getSecondBytes().toByteArray())) {
                String serializeSettings = serializeSettings(remote);
                android.content.SharedPreferences.Editor edit = prefs.edit();
                edit.putString("".concat(String.valueOf(cacheKey)), serializeSettings);
                committed = edit.commit();
                if (committed) {
                    logEvent(5015, millis);
                } else {
                    logEvent(4021, millis);
                }
            } else {
                logEvent(4020, millis);
            }
            return committed;
        }
    }

    /**
     * Resolves <pccache dir>/<cacheKey>/<str>; for example, key "7" and name "m" give .../7/m.
     * Context.getDir creates the top directory if needed, but not the subfolders.
     */
    public final File getCacheDir(String str) {
        return new File(new File(context.getDir("pccache", 0), cacheKey), str);
    }

    public final void logEvent(int event, long startTimeMillis) {
        this.logger.logEvent(event, startTimeMillis);
    }

    /**
     * Returns null when nothing is stored or the stored text cannot be parsed.
     */
    public final ModuleSettings loadState(int state) {
        SharedPreferences sharedPreferences = prefs;
        String cacheKey = "".concat(String.valueOf(this.cacheKey));
        String string = state == 1 ? sharedPreferences.getString(cacheKey, null) : sharedPreferences.getString(cacheKey, null);
        if (string == null) {
            return null;
        }
        long millis = System.currentTimeMillis();
        try {
            // Undoes serializeSettings: turns the hex text back into bytes, copies them whole and
            // hands them to the parser.
            byte[] stringToBytes = Hex.stringToBytes(string);
            LiteralBytes emptyBytes = ImmutableBytes.EMPTY;
            LiteralBytes bytes = ImmutableBytes.copyOf(0, stringToBytes.length, stringToBytes);
            ParseRegistry registry;
            // isLite chooses which empty extension registry the parse uses.
            if (isLite) {
                ParseRegistry cachedRegistry = ParseRegistry.cached;
                int flag = ParseSupport.flag;
                registry = ParseRegistry.EMPTY;
            } else {
                registry = ParseRegistry.getEmptyRegistry();
            }
            return ModuleSettings.parseFrom(bytes, registry);
        } catch (InvalidMessageException unused) {
            // A malformed message is treated as absent, with no event logged.
            return null;
        } catch (NullPointerException unused2) {
            // NullPointerException is caught before the broader RuntimeException so that it gets
            // its own event code.
            logEvent(2029, millis);
            return null;
        } catch (RuntimeException unused3) {
            logEvent(2032, millis);
            return null;
        }
    }
}
