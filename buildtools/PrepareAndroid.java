/*
 * Turns the AAR lists that Maven writes into a compilable tree in a fixed order: unpack and cache
 * each archive, copy its jar classes, gather the resource folders, manifest packages and @id/
 * references of the main archives, then run aapt once. The id file must exist before aapt runs.
 * The library R classes are written after aapt because they copy the nested class names it
 * produced. An archive is unpacked again only when its .done marker is missing or older than the
 * archive; class copying and R generation rerun on every run.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven (antrun, generate-sources) as a single-file Java program.
 * Maven resolves the AAR dependencies but cannot put them on a class path; this step
 * extracts each AAR under target/aars, unpacks its classes into target/classes (test-only
 * AARs into target/test-classes), links the app's and the libraries' resources with aapt
 * and writes the app's R plus one small R per library package.
 *
 * Usage: java PrepareAndroid.java <basedir> <framework-res.apk>
 */
public class PrepareAndroid {
    /**
     * Set once at the start of main; the helper methods take their paths as parameters and do not
     * read these.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        String framework = args[1];
        target = base.resolve("target");
        // A missing list file yields an empty list, so a build with no AARs of that kind still
        // runs.
        List<Path> mainAars = readList(target.resolve("aars-main.txt"));
        List<Path> testAars = readList(target.resolve("aars-test.txt"));
        // Archives are matched by file name only; one named in both lists counts as main.
        Set<String> mainNames = new HashSet<>();
        for (Path p : mainAars) mainNames.add(p.getFileName().toString());

        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        List<Path> resDirs = new ArrayList<>();
        // Used as a sorted set: every value is true, and only the keys are read when R classes are
        // written.
        Map<String, Boolean> packages = new TreeMap<>();
        // Sorted and free of duplicates, so the generated ids file lists each name once in a
        // stable order.
        Set<String> referencedIds = new TreeSet<>();
        List<Path> all = new ArrayList<>(mainAars);
        // Skips test archives already in the main list, e.g. x-1.0.aar named in both lists is
        // processed once, into target/classes.
        for (Path p : testAars) if (!mainNames.contains(p.getFileName().toString())) all.add(p);
        for (Path aar : all) {
            boolean isMain = mainNames.contains(aar.getFileName().toString());
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = target.resolve("aars").resolve(name);
            Path done = dir.resolve(".done");
            // Re-extracts when the marker is absent or older than the archive. The marker is
            // created last, so a run that fails during unzip or fixResources leaves none and the
            // next run starts over.
            if (!Files.exists(done) || Files.getLastModifiedTime(done).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                deleteTree(dir);
                unzip(aar, dir, null);
                Path res = dir.resolve("res");
                // Resource rewriting happens only on fresh extraction; later cached runs reuse the
                // rewritten files.
                if (Files.isDirectory(res)) fixResources(res);
                Files.createFile(done);
            }
            Path out = isMain ? classes : testClasses;
            Path jar = dir.resolve("classes.jar");
            // Copied on every run, overwriting earlier copies; META-INF entries are left out of
            // the class output.
            if (Files.exists(jar)) unzip(jar, out, "META-INF/");
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                    for (Path l : ds) unzip(l, out, "META-INF/");
                }
            }
            Path res = dir.resolve("res");
            // Only main archives whose res tree holds at least one regular file are passed to
            // aapt; test archives contribute classes only.
            if (isMain && Files.isDirectory(res) && hasFiles(res)) {
                resDirs.add(res);
                collectIdRefs(res, referencedIds);
            }
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (isMain && Files.exists(manifest)) {
                // Takes the first package attribute in the manifest text; a manifest without one
                // adds no package.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(manifest));
                if (m.find()) packages.put(m.group(1), true);
            }
        }
        collectIdRefs(base.resolve("src/main/res"), referencedIds);

        // Ids that library layouts name with @id/ before any declaration.
        Path genRes = target.resolve("generated-res");
        deleteTree(genRes);
        Files.createDirectories(genRes.resolve("values"));
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // E.g. a layout containing "@id/title" yields <item type="id" name="title"/>.
        for (String id : referencedIds) ids.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        ids.append("</resources>\n");
        Files.write(genRes.resolve("values/lib_ids.xml"), ids.toString().getBytes(StandardCharsets.UTF_8));

        Path rDir = target.resolve("generated-sources/r");
        deleteTree(rDir);
        Files.createDirectories(rDir);
        // -f overwrites earlier output, -m puts R.java in package folders under -J, and
        // --auto-add-overlay lets later -S folders add resources the earlier ones lack. The -S
        // order is the app's res, then the generated ids, then the library folders.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-S", base.resolve("src/main/res").toString(), "-S", genRes.toString()));
        for (Path r : resDirs) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        cmd.addAll(Arrays.asList("-J", rDir.toString(), "-F", target.resolve("carbon.ap_").toString()));
        Process proc = new ProcessBuilder(cmd).inheritIO().start();
        // aapt's output goes to the build console; a nonzero exit stops the build with an
        // exception before any R file is edited.
        if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // The app's R: nested classes made non-final so that library R classes can extend them.
        Path appR = rDir.resolve("com/platform/carbon/R.java");
        // Plain text replacement, e.g. "public static final class layout {" becomes "public static
        // class layout {"; the int fields inside stay final.
        String r = read(appR).replace("public static final class ", "public static class ");
        Files.write(appR, r.getBytes(StandardCharsets.UTF_8));
        Files.deleteIfExists(rDir.resolve("com/platform/carbon/Manifest.java"));
        List<String> nested = new ArrayList<>();
        // Collects the nested class names from the rewritten text, e.g. "id" and "layout", which
        // each library R then mirrors.
        Matcher nm = Pattern.compile("public static class (\\w+) \\{").matcher(r);
        while (nm.find()) nested.add(nm.group(1));

        // com.platform.clib always gets an R even if no manifest names it, and the app's own
        // package is dropped because aapt already wrote its R.
        packages.put("com.platform.clib", true);
        packages.remove("com.platform.carbon");
        for (String pkg : packages.keySet()) {
            // A hand-written R.java under src/main/java for the package takes priority; no
            // generated one is written.
            if (Files.exists(base.resolve("src/main/java").resolve(pkg.replace('.', '/')).resolve("R.java"))) continue;
            StringBuilder sb = new StringBuilder("package ").append(pkg).append(";\n\npublic final class R {\n");
            // Each nested class extends the app's, so a static field such as pkg.R.layout.x
            // resolves through inheritance to the app's value; this needs the non-final classes
            // made above.
            for (String n : nested) {
                sb.append("    public static final class ").append(n).append(" extends com.platform.carbon.R.")
                        .append(n).append(" {}\n");
            }
            sb.append("}\n");
            Path f = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.write(f, sb.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static List<Path> readList(Path f) throws IOException {
        List<Path> l = new ArrayList<>();
        if (!Files.exists(f)) return l;
        // Splits on the platform path separator and drops empty items, e.g. "a.aar:b.aar\n" on
        // Unix gives [a.aar, b.aar].
        for (String s : read(f).trim().split(File.pathSeparator)) if (!s.isEmpty()) l.add(Paths.get(s));
        return l;
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (java.util.stream.Stream<Path> s = Files.walk(dir)) {
            // Searches every depth; a tree holding only empty directories returns false.
            return s.anyMatch(Files::isRegularFile);
        }
    }

    /** Rewrites the few resource forms that Debian's aapt (v1) rejects. */
    static void fixResources(Path res) throws IOException {
        List<Path> files;
        try (java.util.stream.Stream<Path> s = Files.walk(res)) {
            // All XML paths are collected and the walk closed before any file is rewritten.
            files = s.filter(p -> p.toString().endsWith(".xml")).collect(java.util.stream.Collectors.toList());
        }
        // <id name="x"/> becomes <item type="id" name="x"/>.
        Pattern idTag = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
        // Drops format from an android: attr when it follows name, e.g. <attr
        // name="android:textColor" format="color"/> keeps only the name; the next pattern handles
        // format written before name.
        Pattern androidAttrFormat = Pattern.compile("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"");
        Pattern androidAttrFormatFirst = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")");
        for (Path f : files) {
            String s = read(f);
            String t = idTag.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
            t = androidAttrFormat.matcher(t).replaceAll("$1");
            t = androidAttrFormatFirst.matcher(t).replaceAll("<attr $1");
            // Only changed files are written back.
            if (!t.equals(s)) Files.write(f, t.getBytes(StandardCharsets.UTF_8));
        }
    }

    static void collectIdRefs(Path res, Set<String> ids) throws IOException {
        if (!Files.isDirectory(res)) return;
        // Matches only a whole quoted "@id/name" value, so "@+id/" declarations and "@android:id/"
        // references are not collected.
        Pattern ref = Pattern.compile("\"@id/([A-Za-z0-9_]+)\"");
        try (java.util.stream.Stream<Path> s = Files.walk(res)) {
            // The cast lets the stream feed an enhanced for loop while try-with-resources still
            // closes it.
            for (Path f : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                Matcher m = ref.matcher(read(f));
                while (m.find()) ids.add(m.group(1));
            }
        }
    }

    static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    static void unzip(Path zip, Path dest, String skipPrefix) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                if (skipPrefix != null && e.getName().startsWith(skipPrefix)) continue;
                Path out = dest.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves dest, such as "../x", are skipped.
                if (!out.startsWith(dest)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parent folders are created per file because an archive need not list
                    // directory entries.
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (java.util.stream.Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their parents, so each directory is already empty
            // when it is deleted; a missing path is a no-op.
            List<Path> l = s.sorted(Comparator.reverseOrder()).collect(java.util.stream.Collectors.toList());
            for (Path x : l) Files.delete(x);
        }
    }
}
