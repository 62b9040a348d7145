/*
 * Reads a whole asset file as one UTF-8 string, returning null when the asset cannot be opened or
 * read.
 */
package de.rensalio.android.framework.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

public final class AssetReader {

    private static InputStream openAsset(Context context,
                                         String fileName) {
        try {
            return context.getAssets().open(fileName);
        } catch (Exception e) {
            return null;
        }
    }

    public static String readAssetText(Context context, String fileName) {

        InputStream in = null;
        try {
            in = openAsset(context, fileName);
            if (in != null) {
                // The \A delimiter matches only at the start of input, so the first token is the
                // entire stream; an empty asset has no token and yields an empty string.
                final Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
                return s.hasNext() ? s.next() : "";
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
