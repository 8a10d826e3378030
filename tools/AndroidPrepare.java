/*
 * Prepares Android build inputs without the usual Android build tooling: main picks one of three
 * modes from the first argument, and unpack and link each skip their work when a SHA-256
 * fingerprint of their inputs equals the stamp file left by the last finished run. Link passes
 * state between its steps through static fields: fw holds framework resource names parsed from an
 * aapt dump, collectMacros fills macros before copyRewritten runs, and the rewrite methods add to
 * localAttrs, rewrites and dropped while current and appRes tell drop which file is being
 * processed. None of these fields is cleared, so each process carries one link run's state.
 * Outside commands go through run, which merges stderr into stdout and throws on a nonzero exit.
 */
import java.io.*;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build-time helper run by exec-maven-plugin (single-file program, JDK only).
 *   unpack AAR_DIR CLASSES_OUT RES_OUT
 *       every classes.jar and libs/*.jar of each AAR into CLASSES_OUT; res/ and AndroidManifest.xml into RES_OUT/NAME/
 *   link PACKAGE MANIFEST RES ASSETS TARGET AAPT FRAMEWORK_APK MIN_SDK TARGET_SDK AAR_RES_DIR...
 *       aapt v1 linking of the app res plus the AAR res (rewritten where aapt v1 can't read AGP's output) into
 *       TARGET/resources.ap_, the app's R (non-final nested classes) and a tiny R per library package extending it
 *   sources SRC LIST OUT
 *       mirrors SRC into OUT (deleted first), less the paths in LIST (relative to SRC; "dir/" = whole folder)
 */
public class AndroidPrepare {
    /**
     * Only IOException becomes a message and exit status 1; other exceptions, such as the
     * IllegalArgumentException for an unknown mode or an index error from missing arguments, leave
     * main uncaught.
     */
    public static void main(String[] a) throws Exception {
        try {
            switch (a[0]) {
                case "unpack" -> unpack(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]));
                case "link" -> link(a);
                case "sources" -> sources(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]));
                default -> throw new IllegalArgumentException("mode: unpack | link | sources");
            }
        } catch (IOException e) {
            System.err.println("AndroidPrepare " + a[0] + ": " + e);
            System.exit(1);
        }
    }

    // ---------- sources ----------
    static void sources(Path src, Path list, Path out) throws IOException {
        // files holds exact relative paths; dirs holds prefixes that always end in "/", so "a/b"
        // never matches "a/bc/X.java".
        Set<String> files = new HashSet<>(), dirs = new HashSet<>();
        if (Files.exists(list))
            for (String l : Files.readAllLines(list)) {
                // Strips "#" comments and backslashes and drops a leading "src/main/java/", so
                // entries may be written relative to the project or to SRC; an entry naming an
                // existing folder counts as a folder even without a trailing slash.
                l = l.replaceAll("#.*", "").trim().replace('\\', '/');
                if (l.isEmpty()) continue;
                if (l.startsWith("src/main/java/")) l = l.substring("src/main/java/".length());
                if (l.endsWith("/") || Files.isDirectory(src.resolve(l))) dirs.add(l.endsWith("/") ? l : l + "/");
                else files.add(l);
            }
        // Entries that match nothing only print a warning; the copy still runs.
        for (String f : files) if (!Files.isRegularFile(src.resolve(f))) System.err.println("left-out.txt: no such file: " + f);
        for (String d : dirs) if (!Files.isDirectory(src.resolve(d))) System.err.println("left-out.txt: no such folder: " + d);
        // Clearing out first keeps files deleted from SRC or newly listed from lingering, and lets
        // the plain copy below succeed without a replace option.
        delete(out);
        // n[0] counts copied files, n[1] counts files left out.
        int[] n = {0, 0};
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                String rel = src.relativize(p).toString().replace('\\', '/');
                // With dirs {"a/b/"}, "a/b/C.java" and "a/b/c/D.java" are left out but
                // "a/bc/E.java" is copied.
                if (files.contains(rel) || dirs.stream().anyMatch(rel::startsWith)) { n[1]++; continue; }
                Path t = out.resolve(rel);
                Files.createDirectories(t.getParent());
                Files.copy(p, t, StandardCopyOption.COPY_ATTRIBUTES);
                n[0]++;
            }
        }
        System.out.println("sources: " + n[0] + " files to " + out + ", " + n[1] + " left out (" + list.getFileName() + ")");
    }

    // ---------- unpack ----------
    static void unpack(Path aarDir, Path classesOut, Path resOut) throws IOException {
        // Creating aarDir lets an absent folder act as an empty one instead of making the
        // directory stream below throw.
        Files.createDirectories(aarDir);
        Path stamp = resOut.resolve(".stamp");
        // Without times the fingerprint covers only paths and sizes.
        String fp = fingerprint(List.of(aarDir), false);
        // The stamp lives inside resOut, so deleting resOut also forces a fresh unpack.
        if (Files.exists(stamp) && Files.readString(stamp).equals(fp)) { System.out.println("unpack: up to date"); return; }
        // Both outputs are cleared so classes and res of AARs removed since the last run don't
        // remain.
        delete(classesOut); delete(resOut);
        Files.createDirectories(classesOut);
        Files.createDirectories(resOut);
        int n = 0;
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(aarDir, "*.aar")) {
            for (Path aar : ds) {
                // The AAR file name less ".aar" names its folder under resOut; link later lists
                // these folders as libraries.
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                try (ZipFile z = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(z.entries())) {
                        String en = e.getName();
                        // Jars are read as nested zip streams straight from the AAR; all of them
                        // land in one shared classes folder, where a later entry replaces an
                        // earlier one with the same path.
                        if (en.equals("classes.jar") || en.matches("libs/[^/]+\\.jar")) {
                            try (ZipInputStream in = new ZipInputStream(z.getInputStream(e))) { extractJar(in, classesOut); }
                        } else if (!e.isDirectory() && (en.startsWith("res/") || en.equals("AndroidManifest.xml"))) {
                            // A folder per AAR keeps same-named resources of different libraries
                            // apart.
                            Path t = resOut.resolve(name).resolve(en);
                            Files.createDirectories(t.getParent());
                            try (InputStream in = z.getInputStream(e)) { Files.copy(in, t); }
                            // Giving the file the entry's time lets link's time-based fingerprint
                            // follow the AAR contents rather than the moment of extraction.
                            Files.setLastModifiedTime(t, FileTime.fromMillis(e.getTime()));
                        }
                    }
                }
                n++;
            }
        }
        // The stamp is written last, so a run that fails midway leaves none and the next run
        // unpacks again.
        Files.writeString(stamp, fp);
        System.out.println("unpack: " + n + " AARs");
    }

    static void extractJar(ZipInputStream in, Path out) throws IOException {
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            String en = e.getName();
            // Skips jar manifests, multi-release copies, module descriptors and any name
            // containing "..", so no entry resolves outside out.
            if (e.isDirectory() || en.equals("META-INF/MANIFEST.MF") || en.startsWith("META-INF/versions/")
                    || en.endsWith("module-info.class") || en.contains("..")) continue;
            Path t = out.resolve(en);
            Files.createDirectories(t.getParent());
            Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---------- link ----------
    static Set<String> fw;                     // "type/name" of framework-res.apk
    /**
     * Macro name to trimmed text, filled from every res source before any file is copied, so one
     * library can use a macro that another declares.
     */
    static final Map<String, String> macros = new HashMap<>();
    /**
     * Local "android_NAME" attrs standing in for styleable attrs the framework lacks; each is
     * declared in the overlay values file.
     */
    static final Set<String> localAttrs = new TreeSet<>();
    /**
     * Source paths whose rewritten text differs from the original; saved as rewrites.txt.
     */
    static final List<String> rewrites = new ArrayList<>();
    static final Set<String> dropped = new TreeSet<>();  // API 30+ attributes dropped from the app's own res
    /**
     * current is the relative path of the XML being rewritten; appRes is true only while the app's
     * own res is copied, so drop records only app-res removals.
     */
    static Path current; static boolean appRes;

    static void link(String[] a) throws Exception {
        String pkg = a[1];
        Path manifest = Path.of(a[2]), res = Path.of(a[3]), assets = Path.of(a[4]), target = Path.of(a[5]);
        String aapt = a[6]; Path fwApk = Path.of(a[7]);
        List<Path> libRoots = new ArrayList<>();
        // Arguments from index 10 are AAR res roots; ones that aren't folders are skipped without
        // a message. Each root's subfolders, sorted by name, are the libraries.
        for (int i = 10; i < a.length; i++) if (Files.isDirectory(Path.of(a[i]))) libRoots.add(Path.of(a[i]));
        List<Path> libs = new ArrayList<>();
        for (Path r : libRoots) try (Stream<Path> s = Files.list(r)) { s.filter(Files::isDirectory).sorted().forEach(libs::add); }

        Path rDir = target.resolve("generated-sources/r"), apk = target.resolve("resources.ap_"), stamp = target.resolve("link.stamp");
        List<Path> inputs = new ArrayList<>(List.of(manifest, res, assets));
        inputs.addAll(libRoots);
        // Adds this tool's source when it runs as a single-file program, so editing the tool
        // forces a relink.
        for (String x : ProcessHandle.current().info().arguments().orElse(new String[0]))  // this tool's own source
            if (x.endsWith("AndroidPrepare.java")) inputs.add(Path.of(x));
        // Joining all arguments into the fingerprint makes any changed argument, such as the SDK
        // levels, force a relink too.
        String fp = fingerprint(inputs, true) + String.join(" ", a);
        if (Files.exists(apk) && Files.isDirectory(rDir) && Files.exists(stamp) && Files.readString(stamp).equals(fp)) {
            System.out.println("link: up to date"); return;
        }
        // Removing the stamp before any work means a failed link never leaves a matching stamp
        // behind.
        Files.deleteIfExists(stamp);

        Path names = target.resolve("framework-res-names.txt");
        // The framework dump runs at most once per target folder; deleting framework-res-names.txt
        // makes it run again.
        if (!Files.exists(names)) {
            Files.createDirectories(target);
            String dump = run(List.of(aapt, "dump", "resources", fwApk.toString()), null);
            // Captures "type/name" from dump lines such as "spec resource 0x...
            // android:attr/theme:", giving "attr/theme".
            Matcher m = Pattern.compile("spec resource 0x\\w+ android:(\\w+/[\\w.]+):").matcher(dump);
            Set<String> s = new TreeSet<>();
            while (m.find()) s.add(m.group(1));
            Files.write(names, s);
        }
        fw = new HashSet<>(Files.readAllLines(names));

        // manifest: what AGP's merger would add (package, uses-sdk, ${applicationId})
        String mf = Files.readString(manifest).replace("${applicationId}", pkg);
        // Only the opening manifest tag is edited; the rest of the file is kept as read.
        Matcher mt = Pattern.compile("<manifest\\b[^>]*>").matcher(mf);
        if (!mt.find()) throw new IOException("no <manifest> in " + manifest);
        String head = mt.group();
        // A package attribute is inserted only when the tag lacks one, so an existing package wins
        // over pkg.
        if (!head.matches("(?s).*\\spackage=.*")) head = head.replaceFirst("<manifest", "<manifest package=\"" + pkg + "\"");
        if (!mf.contains("<uses-sdk"))
            head += "\n    <uses-sdk android:minSdkVersion=\"" + a[8] + "\" android:targetSdkVersion=\"" + a[9] + "\"/>";
        mf = mf.substring(0, mt.start()) + head + mf.substring(mt.end());
        Path mfOut = target.resolve("AndroidManifest.xml");
        Files.writeString(mfOut, mf);
        Matcher pm = Pattern.compile("\\spackage=\"([^\"]+)\"").matcher(head);
        pm.find();
        // rPkg is the package of the final tag and names the generated R.
        String rPkg = pm.group(1);

        // rewritten copies: the app's res first, then every library's res
        Path rw = target.resolve("aar-res");
        // Stale rewritten copies and R sources are removed before new ones are made.
        delete(rw); delete(rDir);
        List<Path> resDirs = new ArrayList<>();
        List<Path> sources = new ArrayList<>();
        if (Files.isDirectory(res)) sources.add(res);
        for (Path l : libs) if (Files.isDirectory(l.resolve("res"))) sources.add(l.resolve("res"));
        // Every macro is collected before any file is rewritten; later sources override earlier
        // ones with the same name.
        for (Path s : sources) collectMacros(s);
        for (int i = 0; i < sources.size(); i++) {
            // Index 0 is the app res when it exists and goes to aar-res/app/res; a library at
            // ROOT/x/res goes to aar-res/x/res.
            Path s = sources.get(i), d = rw.resolve(i == 0 && s.equals(res) ? "app" : s.getParent().getFileName().toString()).resolve("res");
            appRes = i == 0 && s.equals(res);
            copyRewritten(s, d);
            resDirs.add(d);
        }
        // overlay: ids that public.xml fixes but no values file declares, and local stand-ins for API 30+ styleable attrs
        StringBuilder extra = new StringBuilder();
        Path pub = res.resolve("values/public.xml");
        if (Files.exists(pub)) {
            String declared = valuesText(res);
            Matcher m = Pattern.compile("<public\\s+type=\"id\"\\s+name=\"([^\"]+)\"").matcher(Files.readString(pub));
            // Looks for either form of id declaration in the joined values text; Pattern.quote
            // keeps names with dots literal.
            while (m.find())
                if (!Pattern.compile("<item\\s+type=\"id\"\\s+name=\"" + Pattern.quote(m.group(1)) + "\"|<id\\s+name=\"" + Pattern.quote(m.group(1)) + "\"").matcher(declared).find())
                    extra.append("  <item type=\"id\" name=\"").append(m.group(1)).append("\"/>\n");
        }
        for (String la : localAttrs) extra.append("  <attr name=\"").append(la).append("\"/>\n");
        Path extraRes = target.resolve("public-ids/res");
        delete(extraRes.getParent());
        if (extra.length() > 0) {
            Files.createDirectories(extraRes.resolve("values"));
            Files.writeString(extraRes.resolve("values/public_ids.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + extra + "</resources>\n");
            // The overlay goes right after the app res: [app, libA] becomes [app, overlay, libA],
            // and an empty list becomes [overlay].
            resDirs.add(Math.min(1, resDirs.size()), extraRes);
        }
        Files.write(rw.resolve("rewrites.txt"), rewrites);
        for (String d : dropped) System.out.println("link: dropped (unknown to the API 29 framework-res): " + d);

        Files.createDirectories(rDir);
        // -m makes package folders for R under -J, --auto-add-overlay lets later -S folders add
        // new resources, and -I supplies the framework resources.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", mfOut.toString(), "-I", fwApk.toString(), "-J", rDir.toString(), "-F", apk.toString()));
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        for (Path d : resDirs) cmd.addAll(List.of("-S", d.toString()));
        // Echoed output has the copied app res path swapped for the original, so messages point at
        // editable files.
        run(cmd, o -> o.replace(rw.resolve("app/res").toString(), res.toString()));  // errors name the app's own res files

        // R: the app's nested classes non-final; one tiny R per library package extending them
        Path appR = rDir.resolve(rPkg.replace('.', '/')).resolve("R.java");
        // Nested classes lose final so library R classes can extend them: with app package com.x
        // and library com.y, com.y.R.string extends com.x.R.string and com.y.R.string.foo reaches
        // the inherited static field.
        String r = Files.readString(appR).replace("public static final class ", "public static class ");
        Files.writeString(appR, r);
        List<String> nested = new ArrayList<>();
        Matcher nm = Pattern.compile("public static class (\\w+)").matcher(r);
        while (nm.find()) nested.add(nm.group(1));
        // Library manifests give the packages needing an R; the TreeSet merges libraries sharing a
        // package, and the app's own package is skipped.
        Set<String> pkgs = new TreeSet<>();
        for (Path l : libs) {
            Path m = l.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            Matcher p = Pattern.compile("<manifest\\b[^>]*?\\spackage=\"([^\"]+)\"").matcher(Files.readString(m));
            if (p.find() && !p.group(1).equals(rPkg)) pkgs.add(p.group(1));
        }
        for (String p : pkgs) {
            StringBuilder sb = new StringBuilder("package " + p + ";\n\n/** Generated: resolves to " + rPkg + ".R */\npublic final class R {\n");
            for (String n : nested) sb.append("  public static class ").append(n).append(" extends ").append(rPkg).append(".R.").append(n).append(" {}\n");
            Path f = rDir.resolve(p.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.append("}\n"));
        }
        Files.writeString(stamp, fp);
        System.out.println("link: " + resDirs.size() + " res dirs, " + rewrites.size() + " rewritten files, R for " + rPkg + " + " + pkgs.size() + " library packages");
    }

    /**
     * Joins the text of every values* XML except public.xml into one string for a plain text
     * search.
     */
    static String valuesText(Path res) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (Stream<Path> s = Files.walk(res)) {
            for (Path p : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml") && x.getParent().getFileName().toString().startsWith("values"))::iterator)
                if (!p.getFileName().toString().equals("public.xml")) sb.append(Files.readString(p));
        }
        return sb.toString();
    }

    /**
     * Scans every XML of the tree, not only values folders.
     */
    static void collectMacros(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            for (Path p : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                Matcher m = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>").matcher(read(p));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    /**
     * Reads as UTF-8 regardless of the platform charset.
     */
    static String read(Path p) throws IOException { return new String(Files.readAllBytes(p), "UTF-8"); }

    static void copyRewritten(Path src, Path dst) throws IOException {
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                // Non-XML files are copied unchanged; XML is rewritten by folder kind: values* or
                // any other.
                Path t = dst.resolve(src.relativize(p).toString());
                Files.createDirectories(t.getParent());
                String dir = p.getParent().getFileName().toString();
                if (!p.toString().endsWith(".xml")) { Files.copy(p, t); continue; }
                current = src.relativize(p);
                String in = read(p), out = dir.startsWith("values") ? rewriteValues(in) : rewriteXml(in, dir);
                // A macro reference is expanded only when followed by a quote or "<", that is, at
                // the end of an attribute value or of element text.
                for (var e : macros.entrySet()) out = out.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"").replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
                if (!out.equals(in)) rewrites.add(p.toString());
                Files.writeString(t, out);
            }
        }
    }

    /**
     * "<id name="x"/>" or "<id name="x">...</id>" becomes "<item type="id" name="x"/>".
     */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>[^<]*</id>)");
    static final Pattern MACRO = Pattern.compile("\\s*<macro\\s+name=\"[^\"]+\"\\s*>[^<]*</macro>");
    static final Pattern STYLEABLE = Pattern.compile("(?s)<declare-styleable\\b.*?</declare-styleable>");
    static final Pattern ANDROID_ATTR = Pattern.compile("(?s)<attr\\s[^>]*?name=\"android:(\\w+)\"[^>]*?(/>|>.*?</attr>)");
    /**
     * "<dimen name="w">50%p</dimen>" becomes an item of type dimen with format fraction.
     */
    static final Pattern FRACTION = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-\\d.]+%p?)\\s*</dimen>");
    static final Pattern ANDROID_ITEM = Pattern.compile("(?s)\\s*<item\\s[^>]*?name=\"android:(\\w+)\"[^>]*?(/>|>.*?</item>)");
    static final Pattern ANDROID_COLOR = Pattern.compile("@android:color/(\\w+)");
    static final Pattern XML_ATTR = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"");

    /**
     * Macro definitions are removed only after collectMacros has read them. Inside a styleable,
     * "<attr name="android:foo">...</attr>" becomes a bare reference when the framework knows
     * attr/foo, else "<attr name="android_foo"/>" with "android_foo" added to localAttrs.
     */
    static String rewriteValues(String s) {
        s = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
        s = MACRO.matcher(s).replaceAll("");
        s = replace(STYLEABLE, s, st -> replace(ANDROID_ATTR, st.group(), m -> {
            if (fw.contains("attr/" + m.group(1))) return "<attr name=\"android:" + m.group(1) + "\"/>";
            localAttrs.add("android_" + m.group(1));
            return "<attr name=\"android_" + m.group(1) + "\"/>";
        }));
        s = FRACTION.matcher(s).replaceAll("<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
        // Style items naming framework attrs unknown to the dump are removed along with their
        // leading whitespace.
        s = replace(ANDROID_ITEM, s, m -> fw.contains("attr/" + m.group(1)) ? m.group() : drop(m.group(1)));
        return unknownColors(s);
    }

    static String rewriteXml(String s, String dir) {
        // Turning "@id/" into "@+id/" lets a reference create an id that no values file declares.
        s = s.replace("\"@id/", "\"@+id/");
        if (dir.startsWith("color") && s.contains("android:lStar=")) {
            s = s.replace("android:lStar=", "app:lStar=");
            // The app namespace is declared just before the android one when the file lacks it.
            if (!s.contains("xmlns:app=")) s = s.replaceFirst("xmlns:android=", "xmlns:app=\"http://schemas.android.com/apk/res-auto\" xmlns:android=");
        }
        s = replace(XML_ATTR, s, m -> fw.contains("attr/" + m.group(1)) ? m.group() : drop(m.group(1)));
        return unknownColors(s);
    }

    /**
     * Returns the empty replacement that removes the match; only removals from the app's own res
     * are recorded.
     */
    static String drop(String attr) {
        if (appRes) dropped.add("android:" + attr + " in " + current);
        return "";
    }

    static String unknownColors(String s) {
        // Framework colors missing from the dump become opaque gray.
        return replace(ANDROID_COLOR, s, m -> fw.contains("color/" + m.group(1)) ? m.group() : "#ff808080");
    }

    static String replace(Pattern p, String s, java.util.function.Function<MatchResult, String> f) {
        // quoteReplacement keeps any "$" or "\" in the produced text literal.
        return p.matcher(s).replaceAll(m -> Matcher.quoteReplacement(f.apply(m)));
    }

    // ---------- helpers ----------
    static String fingerprint(List<Path> roots, boolean times) throws IOException {
        // One line per path with its size (0 for folders) and time (0 when times is false), walked
        // in sorted order; a missing root adds "-", so its later appearance changes the hash.
        StringBuilder sb = new StringBuilder();
        for (Path r : roots) {
            if (!Files.exists(r)) { sb.append(r).append(" -\n"); continue; }
            try (Stream<Path> s = Files.walk(r)) {
                s.sorted().forEach(p -> {
                    try { sb.append(p).append(' ').append(Files.isDirectory(p) ? 0 : Files.size(p)).append(' ').append(times ? Files.getLastModifiedTime(p).toMillis() : 0).append('\n'); }
                    catch (IOException e) { throw new UncheckedIOException(e); }
                });
            }
        }
        try {
            return HexFormat.of().formatHex(java.security.MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes("UTF-8")));
        } catch (java.security.NoSuchAlgorithmException e) { throw new IOException(e); }
    }

    static String run(List<String> cmd, java.util.function.UnaryOperator<String> show) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // All output is read before waitFor, so a child filling the pipe can't block; with show
        // null the output goes into the exception message instead of being printed.
        String out = new String(p.getInputStream().readAllBytes());
        if (show != null) System.out.print(show.apply(out));
        if (p.waitFor() != 0) throw new IOException(String.join(" ", cmd.subList(0, 3)) + " ... failed (exit " + p.exitValue() + ")" + (show == null ? "\n" + out : ""));
        return out;
    }

    static void delete(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order deletes children before their folders; an absent path is a no-op.
            for (Path x : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(x);
        }
    }
}
