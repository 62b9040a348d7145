/*
 * Static helpers for logging through the Fabric logger under the tag "Fabric", for copying streams
 * and for closing resources without throwing.
 */
package app.common;

import android.content.Context;

import app.kit.core.Fabric;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Utils {

    private Utils() {
    }

    public static void log(Context context, String message) {
        Fabric.getLogger().d("Fabric", message);
    }

    public static void logError(Context context, String message) {
        Fabric.getLogger().e("Fabric", message);
    }

    public static void copyStream(InputStream is, OutputStream os, byte[] buffer) throws IOException {
        int count;
        // Reads until read returns -1 and writes only the count bytes read on each pass, so a
        // short final read writes no stale buffer bytes; neither stream is closed here.
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
    }

    /**
     * Closes c if it is not null; a failure is logged, not thrown.
     */
    public static void closeOrLog(Closeable c, String message) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Fabric.getLogger().e("Fabric", message, e);
            }
        }
    }
}
