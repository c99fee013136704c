import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Usage: java AaptLink.java MANIFEST RES_DIR ASSETS_DIR FRAMEWORK_APK AAR_DIR LIBRARIES OUT_DIR CLASS_DIR
 *
 * Links the app's resources with Debian's aapt: the R classes go to OUT_DIR/r, the binary
 * resources to OUT_DIR/resources.ap_, and CLASS_DIR/com/android/tools/test_config.properties
 * tells Robolectric where they are. LIBRARIES is a comma-separated list of artifactIds whose
 * AAR in AAR_DIR brings resources of its own: each one's res/ is unpacked to
 * OUT_DIR/aar-res/NAME, linked beside the app's, and its R made in the package its manifest names.
 * Debian's framework-res is Android 10's: what a library's res/ says of later Android versions
 * (folders for -v30 and up, framework attributes that Android 10 lacks) is left out of the copy,
 * and the short form of an id (`<id name=…/>`), which this aapt can't read, is written out.
 */
public class AaptLink {
    public static void main(String[] args) throws IOException, InterruptedException {
        Path manifest = Path.of(args[0]).toAbsolutePath();
        Path res = Path.of(args[1]).toAbsolutePath();
        Path assets = Path.of(args[2]).toAbsolutePath();
        Path out = Path.of(args[6]).toAbsolutePath();
        Path classes = Path.of(args[7]).toAbsolutePath();
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m",
                "--auto-add-overlay", "-M", manifest.toString(), "-I", args[3],
                "-J", out.resolve("r").toString(), "-F", out.resolve("resources.ap_").toString(),
                "-S", res.toString()));
        if (Files.isDirectory(assets)) {
            command.addAll(List.of("-A", assets.toString()));
        }
        List<String> packages = new ArrayList<>();
        Set<String> frameworkAttrs = args[5].isBlank() ? Set.of() : frameworkAttrs(args[3]);
        for (String lib : args[5].split(",")) {
            if (lib.isBlank()) {
                continue;
            }
            Path aar;
            try (var files = Files.list(Path.of(args[4]))) {
                aar = files.filter(p -> p.getFileName().toString().matches(Pattern.quote(lib.trim()) + "-\\d.*\\.aar"))
                        .findFirst().orElseThrow(() -> new IOException("no AAR for " + lib));
            }
            Path libRes = out.resolve("aar-res").resolve(lib.trim());
            packages.add(unpackRes(aar, libRes, frameworkAttrs));
            if (Files.isDirectory(libRes.resolve("res"))) {
                command.addAll(List.of("-S", libRes.resolve("res").toString()));
            }
        }
        if (!packages.isEmpty()) {
            command.addAll(List.of("--extra-packages", String.join(":", packages)));
        }
        Files.createDirectories(out.resolve("r"));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IOException("aapt failed: " + String.join(" ", command));
        }
        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest
                + "\nandroid_merged_resources=" + res
                + "\nandroid_merged_assets=" + assets
                + "\nandroid_resource_apk=" + out.resolve("resources.ap_") + "\n");
        System.out.println("AaptLink: resources linked into " + out.resolve("resources.ap_"));
    }

    /** The attribute names that the framework's resource table holds. */
    private static Set<String> frameworkAttrs(String frameworkApk) throws IOException, InterruptedException {
        Process dump = new ProcessBuilder("aapt", "dump", "resources", frameworkApk).start();
        Set<String> names = new HashSet<>();
        Matcher m = Pattern.compile("android:attr/(\\w+):").matcher(new String(dump.getInputStream().readAllBytes()));
        while (m.find()) {
            names.add(m.group(1));
        }
        dump.waitFor();
        return names;
    }

    private static final String ANY_FORMAT = "reference|color|float|integer|boolean|dimension|fraction|string";

    /** Drops each use of a framework attribute that {@code known} lacks from a resource file. */
    private static String forFramework(String xml, Set<String> known) {
        Matcher m = Pattern.compile("<attr name=\"android:(\\w+)\"\\s*/>|<item name=\"android:(\\w+)\">[^<]*</item>"
                + "|\\sandroid:(\\w+)=\"[^\"]*\"").matcher(xml);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String name = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
            String kept = known.contains(name) ? m.group()
                    // a styleable keeps its index, under a local attribute, so that the R field stays
                    : m.group(1) != null ? "<attr name=\"android_" + name + "\" format=\"" + ANY_FORMAT + "\"/>" : "";
            m.appendReplacement(out, Matcher.quoteReplacement(kept));
        }
        return m.appendTail(out).toString();
    }

    /** Unpacks the AAR's res/ into {@code dir} and returns the package its manifest names. */
    private static String unpackRes(Path aar, Path dir, Set<String> known) throws IOException {
        String pkg = null;
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                String n = e.getName();
                if (n.equals("AndroidManifest.xml")) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                            .matcher(new String(z.readAllBytes()));
                    pkg = m.find() ? m.group(1) : null;
                } else if (n.startsWith("res/") && !e.isDirectory() && !n.matches("res/[^/]*-v(3\\d|[4-9]\\d)(-[^/]*)?/.*")) {
                    Path target = dir.resolve(n).normalize();
                    Files.createDirectories(target.getParent());
                    if (n.endsWith(".xml")) {
                        // a framework attribute in a styleable takes no format (aapt refuses it)
                        Files.writeString(target, forFramework(new String(z.readAllBytes())
                                .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:"), known)
                                .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                                // aapt takes a layout's reference to a later view's id only as a new id
                                .replaceAll(n.startsWith("res/layout") ? "\"@id/" : "\"@id/(?!)", "\"@+id/"));
                    } else {
                        Files.copy((InputStream) z, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        if (pkg == null) {
            throw new IOException("no package in the manifest of " + aar);
        }
        return pkg;
    }
}
