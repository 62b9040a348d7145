/*
 * Opens the package file as a zip, loads each matching entry as a Properties file and maps its
 * identifier to its version.
 */
package app.kit.core;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads each kit's fabric/*.properties from the app package: identifier to version.
 */
final class KitsFinder implements Callable<Map<String, String>> {

    private final String apkFileName;

    KitsFinder(String apkFileName) {
        this.apkFileName = apkFileName;
    }

    @Override
    public Map<String, String> call() throws Exception {
        Map<String, String> kits = new HashMap<>();
        // try-with-resources closes the zip even when an entry fails to load; any IOException
        // propagates out of call.
        try (ZipFile apk = new ZipFile(this.apkFileName)) {
            for (Enumeration<? extends ZipEntry> entries = apk.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                // A name must start with fabric/ and end with .properties, e.g.
                // fabric/core.properties; nested names such as fabric/a/b.properties match too.
                if (entry.getName().startsWith("fabric/") && entry.getName().endsWith(".properties")) {
                    Properties properties = new Properties();
                    try (InputStream in = apk.getInputStream(entry)) {
                        properties.load(in);
                    }
                    // A missing property is stored as null, which HashMap accepts for keys and
                    // values; a repeated identifier keeps the last entry read.
                    kits.put(properties.getProperty("fabric-identifier"), properties.getProperty("fabric-version"));
                }
            }
        }
        return kits;
    }
}
