// The project's own Android build step, run by exec-maven-plugin at generate-sources (see pom.xml):
//   java -cp <manifest-merger and its dependencies> build/AndroidBuild.java <target dir> <framework-res.apk>
// Plain Maven has no Android plugin here, so this program does what the Android Gradle plugin would:
//  1. copies src/main/java, less the files named in left-out.txt, to target/sources (the build's sources);
//  2. puts the classes of every AAR (classes.jar, libs/*.jar) into target/classes (test AARs: target/test-classes);
//  3. merges the app's manifest with the AARs' manifests (AGP's manifest merger);
//  4. links the app's and the AARs' resources with Debian's aapt v1 into target/resources.ap_, after rewriting
//     the AARs' aapt2-era resources into a form aapt v1 accepts;
//  5. writes the R classes: the app's (from aapt) and one per library package (from the AAR's R.txt);
//  6. writes Robolectric's test_config.properties;
//  7. builds the native stand-in library stubs/native/vippro.c into target/native.
import com.android.manifmerger.ManifestMerger2;
import com.android.manifmerger.MergingReport;
import com.android.utils.StdLogger;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AndroidBuild {
    static final String PKG = "com.example.baseproject";
    static final int FRAMEWORK_API = 29;
    /**
     * root is the working directory (the project root), target the first argument and work its
     * android folder, which holds unpacked AARs, rewritten resources, the merged manifest and
     * caches. main sets all three before any other method runs.
     */
    static Path root, target, work;
    static String frameworkRes;
    /**
     * Framework attribute names without the android: prefix. The set is null until main loads it,
     * and dropUnknownAndroidAttrs and rewriteValues read it, so it must be loaded before manifests
     * are merged or resources are copied.
     */
    static Set<String> frameworkAttrs;

    /**
     * key() leaves out the version, so two versions of one library share a key and dependentsFirst
     * keeps only the first of them.
     */
    record Aar(String group, String artifact, String version, Path file, boolean test) {
        String key() { return group + ":" + artifact; }
        /**
         * The folder is named from the group, artifact and version, e.g.
         * work/aars/androidx.core_core_1.9.0.
         */
        Path dir() { return work.resolve("aars").resolve(group + "_" + artifact + "_" + version); }
    }

    public static void main(String[] args) throws Exception {
        // Relative paths such as src/main/java resolve against the working directory, so the
        // program must be started from the project root.
        root = Paths.get("").toAbsolutePath();
        target = Paths.get(args[0]).toAbsolutePath();
        frameworkRes = args[1];
        work = target.resolve("android");
        Files.createDirectories(work);
        syncSources();
        List<Aar> aars = new ArrayList<>(findAars(false));
        aars.addAll(findAars(true));
        // The stamp covers the AAR files and the timestamps of the app's res, assets, manifest and
        // this program. If it equals the last successful run's stamp and resources.ap_ still
        // exists, unpacking, merging, linking and the test config are skipped; sources and native
        // code keep their own checks.
        String stamp = stamp(aars);
        Path stampFile = work.resolve("stamp");
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.exists(target.resolve("resources.ap_"))) {
            System.out.println("[android] resources and manifests up to date");
            buildNative();
            return;
        }
        // AARs are unpacked in findAars order (key order, main before test), before the POM-based
        // reordering, so within one classes folder a later AAR's class file replaces an earlier
        // one of the same name.
        for (Aar a : aars) unpack(a);
        aars = dependentsFirst(aars);
        // Loaded at this point because dropUnknownAndroidAttrs, which runs on the merged manifest
        // and on library resources, reads the static set.
        frameworkAttrs = frameworkAttrs();
        Path manifest = mergeManifests(aars);
        linkResources(aars, manifest);
        writeTestConfig(manifest);
        buildNative();
        // The stamp is written only after every step has succeeded, so a run that throws keeps the
        // old stamp and the next run redoes everything.
        Files.writeString(stampFile, stamp);
    }

    // ---- 1. sources --------------------------------------------------------------------------------

    static void syncSources() throws IOException {
        Path src = root.resolve("src/main/java"), dst = target.resolve("sources");
        Set<String> left = new HashSet<>();
        Path list = root.resolve("left-out.txt");
        // Each line that isn't blank and doesn't start with # names a file by its path from the
        // project root. Only the part before the first tab counts, e.g.
        // "src/main/java/a/B.kt<TAB>note" leaves out that file.
        if (Files.exists(list)) {
            for (String line : Files.readAllLines(list)) {
                String l = line.strip();
                if (l.isEmpty() || l.startsWith("#")) continue;
                left.add(l.split("\t")[0].strip());
            }
        }
        Set<Path> wanted = new HashSet<>();
        int copied = 0;
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                // The path is compared in root-relative form with forward slashes, so the list
                // also matches on systems that use backslashes.
                String rel = root.relativize(p).toString().replace('\\', '/');
                if (left.contains(rel)) continue;
                Path out = dst.resolve(src.relativize(p).toString());
                wanted.add(out);
                // A file is copied only when its copy is missing or differs in size or
                // modification time. COPY_ATTRIBUTES gives the copy the source's time, so an
                // unchanged file matches on the next run.
                if (Files.exists(out) && Files.size(out) == Files.size(p)
                        && Files.getLastModifiedTime(out).equals(Files.getLastModifiedTime(p))) continue;
                Files.createDirectories(out.getParent());
                Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                copied++;
            }
        }
        // Every file in target/sources that this run didn't produce is deleted, which covers
        // sources removed from src/main/java and files newly named in left-out.txt; emptied
        // folders remain.
        int removed = 0;
        if (Files.exists(dst)) {
            try (Stream<Path> s = Files.walk(dst)) {
                for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    if (!wanted.contains(p)) { Files.delete(p); removed++; }
                }
            }
        }
        // left.size() counts the list's entries, whether or not each one names an existing file.
        System.out.println("[android] sources: " + wanted.size() + " in the build, " + left.size()
                + " left out (left-out.txt); " + copied + " copied, " + removed + " removed");
    }

    // ---- 2. AARs -----------------------------------------------------------------------------------

    static List<Aar> findAars(boolean test) throws IOException {
        // A missing folder yields no AARs, so a build without AARs still runs.
        Path base = target.resolve("aar-files").resolve(test ? "test" : "main");
        List<Aar> out = new ArrayList<>();
        if (!Files.exists(base)) return out;
        try (Stream<Path> s = Files.walk(base)) {
            for (Path p : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".aar"))::iterator) {
                Path vdir = p.getParent(), adir = vdir.getParent();
                String group = base.relativize(adir.getParent()).toString().replace(File.separatorChar, '.');
                out.add(new Aar(group, adir.getFileName().toString(), vdir.getFileName().toString(), p, test));
            }
        }
        // Sorting by key makes the order independent of the file system's walk order; the sort is
        // stable, so entries with the same key keep their walk order.
        out.sort(Comparator.comparing(Aar::key));
        return out;
    }

    static String stamp(List<Aar> aars) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Each AAR adds its path and test flag, so adding, removing or upgrading an AAR, or moving
        // it between main and test, changes the stamp.
        for (Aar a : aars) sb.append(a.file()).append(a.test()).append('\n');
        for (String dir : List.of("src/main/res", "src/main/assets", "src/main/AndroidManifest.xml", "build/AndroidBuild.java")) {
            Path p = root.resolve(dir);
            if (!Files.exists(p)) continue;
            try (Stream<Path> s = Files.walk(p)) {
                // Sorting the walk makes an unchanged tree give the same text every time; each
                // file and folder adds its root-relative path and its modification time in
                // milliseconds.
                for (Path f : (Iterable<Path>) s.sorted()::iterator) {
                    sb.append(root.relativize(f)).append(' ').append(Files.getLastModifiedTime(f).toMillis()).append('\n');
                }
            }
        }
        return sb.toString();
    }

    static void unpack(Aar a) throws IOException {
        // The .unpacked marker is written only after the whole archive has been extracted, so an
        // interrupted unpack is wiped and redone, and a finished one is never extracted again.
        Path dir = a.dir(), done = dir.resolve(".unpacked");
        if (!Files.exists(done)) {
            deleteTree(dir);
            unzip(a.file(), dir, n -> true);
            Files.writeString(done, "");
        }
        // Jars are extracted into the class folder on every run that gets this far, overwriting
        // files already there; test AARs go to test-classes.
        Path classes = target.resolve(a.test() ? "test-classes" : "classes");
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> s = Files.list(libs)) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
        }
        for (Path jar : jars) {
            // Folder entries, module descriptors, multi-release copies, signature files and the
            // jar manifest are skipped, because every jar is unpacked into the same folder.
            unzip(jar, classes, n -> !n.endsWith("/") && !n.equals("module-info.class") && !n.contains("module-info.class")
                    && !n.startsWith("META-INF/versions/") && !n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")
                    && !n.equals("META-INF/MANIFEST.MF"));
        }
    }

    static void unzip(Path zip, Path dst, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Folder entries, entries that keep rejects and names containing .. are not
                // extracted; each other entry overwrites any existing file of its path.
                if (e.isDirectory() || !keep.test(n) || n.contains("..")) continue;
                Path out = dst.resolve(n);
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Libraries ordered so that each comes before the libraries it depends on (aapt v1 prefers the first -S). */
    static List<Aar> dependentsFirst(List<Aar> aars) throws Exception {
        // Only the first AAR per key is kept. main lists main AARs before test ones, so a library
        // present in both is treated as main.
        Map<String, Aar> byKey = new LinkedHashMap<>();
        for (Aar a : aars) byKey.putIfAbsent(a.key(), a);
        Map<String, List<String>> deps = new HashMap<>();
        for (Aar a : byKey.values()) {
            // Edges come from the .pom beside the .aar: the regex takes each dependency whose
            // groupId is directly followed by its artifactId, and only libraries that are also
            // AARs here count. An AAR without a POM has no edges.
            Path pom = a.file().resolveSibling(a.artifact() + "-" + a.version() + ".pom");
            List<String> ds = new ArrayList<>();
            if (Files.exists(pom)) {
                Matcher m = Pattern.compile("<dependency>\\s*<groupId>([^<]+)</groupId>\\s*<artifactId>([^<]+)</artifactId>")
                        .matcher(Files.readString(pom));
                while (m.find()) if (byKey.containsKey(m.group(1) + ":" + m.group(2))) ds.add(m.group(1) + ":" + m.group(2));
            }
            deps.put(a.key(), ds);
        }
        // depth = longest chain of dependents above a library; dependents (smaller depth) first
        Map<String, Integer> depth = new HashMap<>();
        for (String k : byKey.keySet()) depth.put(k, 0);
        // Each round pushes every dependency at least one level below its dependent. The loop ends
        // on a round with no change, or after byKey.size() rounds, which also ends it on a cycle.
        // E.g. A needs B and B needs C: depths end as A=0, B=1, C=2.
        for (int round = 0; round < byKey.size(); round++) {
            boolean changed = false;
            for (String k : byKey.keySet()) {
                for (String d : deps.get(k)) {
                    if (depth.get(d) < depth.get(k) + 1) { depth.put(d, depth.get(k) + 1); changed = true; }
                }
            }
            if (!changed) break;
        }
        List<Aar> out = new ArrayList<>(byKey.values());
        // Main libraries come before test ones, then smaller depth (dependents first), then key
        // order for ties, so the order is the same on every run; A, B, C above stays A, B, C.
        out.sort(Comparator.<Aar>comparingInt(a -> a.test() ? 1 : 0).thenComparingInt(a -> depth.get(a.key())).thenComparing(Aar::key));
        return out;
    }

    // ---- 3. manifests ------------------------------------------------------------------------------

    static Path mergeManifests(List<Aar> aars) throws Exception {
        // The app's manifest is the main one; applicationId placeholders resolve to PKG, and
        // tools: declarations are removed from the result.
        ManifestMerger2.Invoker inv = ManifestMerger2.newMerger(root.resolve("src/main/AndroidManifest.xml").toFile(),
                        new StdLogger(StdLogger.Level.WARNING), ManifestMerger2.MergeType.APPLICATION)
                .setPlaceHolderValue("applicationId", PKG)
                .withFeatures(ManifestMerger2.Invoker.Feature.REMOVE_TOOLS_DECLARATIONS);
        // Library manifests are added in dependentsFirst order under their group:artifact keys;
        // AARs without a manifest are passed over.
        for (Aar a : aars) {
            Path m = a.dir().resolve("AndroidManifest.xml");
            if (Files.exists(m)) inv.addLibraryManifest(a.key(), m.toFile());
        }
        MergingReport report = inv.merge();
        // On a merge error every logging record goes to stderr before the build stops.
        if (report.getResult().isError()) {
            report.getLoggingRecords().forEach(r -> System.err.println("[android] manifest: " + r));
            throw new IllegalStateException("manifest merge failed");
        }
        // The merged text is parsed again so android: attributes that framework-res doesn't
        // declare can be dropped before aapt links against it; linkResources and the test config
        // both point at the written file.
        Document doc = parse(report.getMergedDocument(MergingReport.MergedManifestKind.MERGED));
        dropUnknownAndroidAttrs(doc.getDocumentElement());
        Path out = work.resolve("AndroidManifest.xml");
        write(doc, out);
        return out;
    }

    // ---- 4. resources ------------------------------------------------------------------------------

    static Set<String> frameworkAttrs() throws Exception {
        // The attribute list is taken from the framework APK by aapt dump once and cached as
        // sorted names, one per line; later runs read only the cache.
        Path cache = work.resolve("framework-attrs.txt");
        if (!Files.exists(cache)) {
            Process p = new ProcessBuilder("aapt", "dump", "resources", frameworkRes).redirectErrorStream(true).start();
            Set<String> attrs = new TreeSet<>();
            // The pattern matches lines such as "spec resource 0x<hex> android:attr/layout_width"
            // and keeps the name after android:attr/.
            Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/(\\w+)").matcher("");
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = r.readLine()) != null; ) if (m.reset(line).find()) attrs.add(m.group(1));
            }
            p.waitFor();
            // An empty result stops the build before the cache is written, so a failed dump is
            // never cached.
            if (attrs.isEmpty()) throw new IllegalStateException("aapt dump found no framework attributes");
            Files.write(cache, attrs);
        }
        return new HashSet<>(Files.readAllLines(cache));
    }

    static void linkResources(List<Aar> aars, Path manifest) throws Exception {
        // In aapt v1, -f overwrites output, -m puts R.java under package folders in gen,
        // --auto-add-overlay lets later -S folders add resources the earlier ones lack, and
        // --no-crunch leaves PNGs as they are.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", manifest.toString(), "-I", frameworkRes));
        Path appRes = work.resolve("res/app");
        // The app's res copy is rebuilt on every link, while each library's copy is kept behind a
        // .done marker.
        deleteTree(appRes);
        if (Files.exists(root.resolve("src/main/res"))) {
            copyRes(root.resolve("src/main/res"), appRes, true);
            // The app's folder is the first -S, ahead of every library folder, which follow in
            // dependentsFirst order.
            cmd.addAll(List.of("-S", appRes.toString()));
        }
        Map<String, Path> rTxt = new LinkedHashMap<>();
        for (Aar a : aars) {
            Path res = a.dir().resolve("res"), out = work.resolve("res").resolve(a.dir().getFileName());
            String pkg = packageOf(a.dir().resolve("AndroidManifest.xml"));
            // The first R.txt seen for a package is kept. It is recorded even when the AAR's res
            // folder is missing or empty, so that package still gets an R class.
            if (Files.exists(a.dir().resolve("R.txt")) && pkg != null) rTxt.merge(pkg, a.dir().resolve("R.txt"), (x, y) -> x);
            if (!Files.isDirectory(res) || isEmptyDir(res)) continue;
            // The marker sits beside the copied folder, e.g.
            // work/res/androidx.core_core_1.9.0.done, and is written only once the copy has
            // finished.
            Path done = out.resolveSibling(out.getFileName() + ".done");
            if (!Files.exists(done)) {
                deleteTree(out);
                copyRes(res, out, false);
                Files.writeString(done, "");
            }
            cmd.addAll(List.of("-S", out.toString()));
        }
        if (Files.exists(root.resolve("src/main/assets"))) cmd.addAll(List.of("-A", root.resolve("src/main/assets").toString()));
        Path gen = work.resolve("gen"), symbols = work.resolve("symbols");
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        // gen receives aapt's R.java, symbols receives its text R.txt, and resources.ap_ is the
        // linked package that Robolectric is pointed at.
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", symbols.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // R classes
        Path rDir = target.resolve("generated-sources/r");
        deleteTree(rDir);
        // The app's own R is copied exactly as aapt wrote it, under PKG's package folders.
        Path appR = gen.resolve(PKG.replace('.', '/')).resolve("R.java");
        Files.createDirectories(rDir.resolve(PKG.replace('.', '/')));
        Files.copy(appR, rDir.resolve(PKG.replace('.', '/')).resolve("R.java"));
        Map<String, String> values = new LinkedHashMap<>();   // "type name" -> value (or "{ ... }" for arrays)
        // Each symbol line has four space-separated fields, e.g. "int string app_name 0x7f0e0001"
        // gives key "string app_name" and value 0x7f0e0001. The split stops at four, so a
        // styleable array's "{ ... }" stays whole in the value.
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] t = line.split(" ", 4);
            if (t.length == 4) values.put(t[1] + " " + t[2], t[3]);
        }
        // the ad SDK module of this app keeps its resources in the app's: its R holds all of them
        writeR("com.sdk.android_xcore", values.keySet(), values, rDir);
        int n = 1;
        // Each library R lists the symbols of its own R.txt but takes their values from the app's
        // linked table, so its ids match resources.ap_. PKG is skipped because aapt's R.java
        // already covers it.
        for (Map.Entry<String, Path> e : rTxt.entrySet()) {
            if (e.getKey().equals(PKG)) continue;
            List<String> keys = new ArrayList<>();
            for (String line : Files.readAllLines(e.getValue())) {
                String[] t = line.split(" ", 4);
                if (t.length == 4) keys.add(t[1] + " " + t[2]);
            }
            writeR(e.getKey(), keys, values, rDir);
            n++;
        }
        System.out.println("[android] resources linked; R classes for " + n + " packages");
    }

    static void writeR(String pkg, Collection<String> keys, Map<String, String> values, Path rDir) throws IOException {
        // Symbols are grouped into one nested class per type, named in sorted order. E.g. key
        // "string app_name" with value 0x7f0e0001 becomes "public static int app_name =
        // 0x7f0e0001;" in class string, and a value starting with { becomes an int[] field.
        Map<String, StringBuilder> byType = new TreeMap<>();
        for (String k : keys) {
            String v = values.get(k);
            if (v == null) continue;          // a stale symbol of the library's R.txt: AGP drops it too
            String[] tn = k.split(" ");
            StringBuilder sb = byType.computeIfAbsent(tn[0], x -> new StringBuilder());
            if (v.startsWith("{")) sb.append("    public static int[] ").append(tn[1]).append(" = ").append(v).append(";\n");
            else sb.append("    public static int ").append(tn[1]).append(" = ").append(v).append(";\n");
        }
        StringBuilder out = new StringBuilder("// Generated by build/AndroidBuild.java from the app's resource table.\n");
        out.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
        for (Map.Entry<String, StringBuilder> e : byType.entrySet()) {
            out.append("  public static final class ").append(e.getKey()).append(" {\n  private ").append(e.getKey())
                    .append("() {}\n").append(e.getValue()).append("  }\n");
        }
        out.append("}\n");
        // The file goes to the package's folder under rDir, replacing any R.java already there.
        Path f = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, out.toString());
    }

    static String packageOf(Path manifest) throws IOException {
        // Takes the first package="..." in the manifest's raw text; a missing file or attribute
        // gives null, and linkResources then writes no R for that AAR.
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Copies a res folder, rewriting what aapt v1 can't read (aapt2-era AARs). */
    static void copyRes(Path src, Path dst, boolean app) throws Exception {
        // Macros are gathered from every values folder first, so any file in this res folder can
        // use a macro defined in any other file.
        Map<String, String> macros = new HashMap<>();
        List<Path> dirs;
        try (Stream<Path> s = Files.list(src)) { dirs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }
        for (Path d : dirs) {
            if (!d.getFileName().toString().startsWith("values")) continue;
            for (Path f : xmlFiles(d)) {
                NodeList ms = parse(Files.readString(f)).getElementsByTagName("macro");
                for (int i = 0; i < ms.getLength(); i++) {
                    Element e = (Element) ms.item(i);
                    macros.put(e.getAttribute("name"), e.getTextContent().strip());
                }
            }
        }
        for (Path d : dirs) {
            String name = d.getFileName().toString();
            Matcher v = Pattern.compile("-v(\\d+)$").matcher(name);
            // Folders whose name ends in an API qualifier above FRAMEWORK_API are left out: with
            // 29, values-v31 is skipped while drawable-v24 is kept. A -v qualifier that isn't last
            // in the name doesn't match.
            if (v.find() && Integer.parseInt(v.group(1)) > FRAMEWORK_API) continue;
            // aapt v1 has no "navigation" type: the graph is linked as xml and named by a values alias
            String outName = name.equals("navigation") ? "xml" : name;
            Path out = dst.resolve(outName);
            Files.createDirectories(out);
            try (Stream<Path> s = Files.list(d)) {
                for (Path f : (Iterable<Path>) s.sorted()::iterator) {
                    Path o = out.resolve(f.getFileName().toString());
                    // Files that aren't XML are copied unchanged.
                    if (!f.toString().endsWith(".xml")) { Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING); continue; }
                    String text = Files.readString(f);
                    // A macro reference is replaced by the macro's text where it is an element's
                    // whole text up to the next tag or a whole quoted attribute value, e.g.
                    // <string name="a">@macro/x</string> gets x's text.
                    for (Map.Entry<String, String> m : macros.entrySet()) text = text.replace("@macro/" + m.getKey() + "<", m.getValue() + "<")
                            .replace("\"@macro/" + m.getKey() + "\"", "\"" + m.getValue() + "\"");
                    text = text.replace("@navigation/", "@xml/");
                    // The app's own files get only these text rewrites; library files are parsed
                    // and rewritten further below.
                    if (app) { Files.writeString(o, text); continue; }
                    Document doc = parse(text);
                    if (name.startsWith("values")) rewriteValues(doc);
                    else {
                        dropUnknownAndroidAttrs(doc.getDocumentElement());
                        forwardIds(doc.getDocumentElement());
                    }
                    write(doc, o);
                }
            }
        }
    }

    static void rewriteValues(Document doc) {
        Element res = doc.getDocumentElement();
        // children returns a snapshot, so removing or replacing an element in this loop doesn't
        // skip its sibling.
        for (Element e : children(res)) {
            String tag = e.getTagName();
            if (tag.equals("macro") || tag.equals("overlayable") || tag.equals("public")) { res.removeChild(e); continue; }
            // <id name="x"/> becomes <item name="x" type="id"/>, keeping its other attributes and
            // children.
            if (tag.equals("id")) { renameTo(doc, e, "item").setAttribute("type", "id"); continue; }
            // A dimen whose text ends in %, such as 50%, is turned into a dimen item of fraction
            // format.
            if (tag.equals("dimen") && e.getTextContent().strip().endsWith("%")) {
                Element n = renameTo(doc, e, "item");
                n.setAttribute("type", "dimen");
                n.setAttribute("format", "fraction");
                continue;
            }
            if (tag.equals("style")) {
                for (Element item : children(e)) {
                    String n = item.getAttribute("name");
                    // A style item is removed when it sets an android: attribute, or points at a
                    // ?android:attr/ name, that frameworkAttrs lacks; e.g. ?android:attr/foo goes
                    // when foo is not in the set.
                    if (n.startsWith("android:") && !frameworkAttrs.contains(n.substring(8))) e.removeChild(item);
                    else if (item.getTextContent().contains("?android:attr/")
                            && !frameworkAttrs.contains(item.getTextContent().strip().replaceFirst("^\\?android:attr/", ""))) e.removeChild(item);
                }
            }
            if (tag.equals("declare-styleable")) {
                Set<String> seen = new HashSet<>();
                for (Element a : children(e)) {
                    String n = a.getAttribute("name");
                    // Within one declare-styleable only the first attr of each name is kept.
                    if (!seen.add(n)) { e.removeChild(a); continue; }
                    if (n.startsWith("android:")) {
                        // A known framework attr loses its format so it refers to the framework's
                        // definition. An unknown one is renamed android_<name> and gets float
                        // format when it has neither a format nor any child node.
                        if (frameworkAttrs.contains(n.substring(8))) a.removeAttribute("format");
                        else {
                            a.setAttribute("name", "android_" + n.substring(8));
                            if (!a.hasAttribute("format") && !a.hasChildNodes()) a.setAttribute("format", "float");
                        }
                    }
                }
            }
        }
    }

    static void forwardIds(Element e) {
        // Every @id/x attribute value in the tree becomes @+id/x, so aapt creates the id where it
        // is referenced instead of needing it declared elsewhere.
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            if (a.getValue().startsWith("@id/")) a.setValue("@+id/" + a.getValue().substring(4));
        }
        for (Element c : children(e)) forwardIds(c);
    }

    static void dropUnknownAndroidAttrs(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        // The loop runs backwards because removing an attribute shifts the indices of those after
        // it in the map.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            String n = attrs.item(i).getNodeName();
            if (n.startsWith("android:") && !frameworkAttrs.contains(n.substring(8))) e.removeAttribute(n);
        }
        for (Element c : children(e)) dropUnknownAndroidAttrs(c);
    }

    static Element renameTo(Document doc, Element e, String tag) {
        Element n = doc.createElement(tag);
        NamedNodeMap attrs = e.getAttributes();
        // Attributes are copied and each child is moved, since appendChild takes it out of e; then
        // n takes e's place in the parent, leaving e empty and detached.
        for (int i = 0; i < attrs.getLength(); i++) n.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        while (e.getFirstChild() != null) n.appendChild(e.getFirstChild());
        e.getParentNode().replaceChild(n, e);
        return n;
    }

    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        // Only element children are listed, and the snapshot lets callers remove or replace them
        // while looping.
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element el) out.add(el);
        return out;
    }

    static List<Path> xmlFiles(Path d) throws IOException {
        try (Stream<Path> s = Files.list(d)) { return s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList()); }
    }

    static Document parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Parsing without namespaces keeps android:name as a plain attribute name, which the
        // android: prefix checks rely on.
        f.setNamespaceAware(false);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    static void write(Document doc, Path out) throws Exception {
        Files.createDirectories(out.getParent());
        // An identity Transformer writes the tree as UTF-8, overwriting any file already at out.
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        try (OutputStream o = Files.newOutputStream(out)) { t.transform(new DOMSource(doc), new StreamResult(o)); }
    }

    // ---- 6. Robolectric ----------------------------------------------------------------------------

    static void writeTestConfig(Path manifest) throws IOException {
        // Robolectric reads this file from the test classpath; the APK and manifest entries are
        // absolute paths, and the package is PKG.
        Path f = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(f.getParent());
        Files.writeString(f, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + PKG + "\n"
                + "android_merged_manifest=" + manifest + "\n");
    }

    // ---- 7. native stand-in ------------------------------------------------------------------------

    static void buildNative() throws Exception {
        // This step runs on every build, including when the stamp matches. A missing stubs/native
        // folder skips it.
        Path dir = root.resolve("stubs/native");
        if (!Files.isDirectory(dir)) return;
        Path outDir = target.resolve("native");
        Files.createDirectories(outDir);
        try (Stream<Path> s = Files.list(dir)) {
            for (Path c : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".c"))::iterator) {
                // Each .c file becomes lib<name>.so, e.g. foo.c gives libfoo.so, and is rebuilt
                // only when the library is missing or not newer than its source.
                String lib = "lib" + c.getFileName().toString().replace(".c", ".so");
                Path so = outDir.resolve(lib);
                if (Files.exists(so) && Files.getLastModifiedTime(so).compareTo(Files.getLastModifiedTime(c)) > 0) continue;
                Path jdk = Paths.get(System.getProperty("java.home"));
                // The JNI headers come from the running JDK's include and include/linux folders; a
                // gcc failure stops the build.
                Process p = new ProcessBuilder("gcc", "-shared", "-fPIC", "-O2", "-I" + jdk.resolve("include"),
                        "-I" + jdk.resolve("include/linux"), "-o", so.toString(), c.toString()).inheritIO().start();
                if (p.waitFor() != 0) throw new IllegalStateException("gcc failed on " + c);
                System.out.println("[android] built " + so);
            }
        }
    }

    // ---- helpers -------------------------------------------------------------------------------------

    static boolean isEmptyDir(Path d) throws IOException {
        // The stream is closed once one entry has been looked for, so the folder's handle is
        // released.
        try (Stream<Path> s = Files.list(d)) { return s.findAny().isEmpty(); }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Sorting in reverse puts every entry before its parent folder, so each folder is
            // already empty when it is deleted; a missing path is left as it is.
            for (Path x : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(x);
        }
    }
}
