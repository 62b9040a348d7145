/*
 * Static-only helper that hashes a string's UTF-8 bytes with SHA-1 and writes the 20-byte result
 * as 40 lowercase hex characters, two per byte.
 */
package de.rensalio.android.framework.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Digest {

    private Digest() {
    }

    /**
     * SHA-1 of the UTF-8 text as 40 lowercase hex digits.
     */
    public static String digest(final String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // For a Byte argument %x adds 256 to negative values, so -1 becomes "ff" and 10
                // becomes "0a"; every byte gives exactly two characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this unchecked rethrow is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
