/*
 * Appends length-prefixed records to one file opened for reading and writing; every method locks
 * the instance, so adds from several threads never interleave.
 */
package app.common;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Append-only queue file: each entry is a 4-byte length followed by its data.
 */
public final class FileQueue {

    private final RandomAccessFile file;

    public FileQueue(File file) throws IOException {
        this.file = new RandomAccessFile(file, "rw");
    }

    public synchronized void add(byte[] data, int count) throws IOException {
        // Seeking to the current length puts every record at the end; e.g. add(data, 3) writes 4
        // length bytes plus 3 data bytes, so the file grows by 7.
        this.file.seek(this.file.length());
        this.file.writeInt(count);
        this.file.write(data, 0, count);
    }

    public synchronized int usedBytes() {
        try {
            return (int) this.file.length();
        } catch (IOException e) {
            // A failed length read counts as 0 bytes, so isEmpty then reports true.
            return 0;
        }
    }

    public synchronized boolean isEmpty() {
        return usedBytes() == 0;
    }

    public synchronized void close() throws IOException {
        this.file.close();
    }
}
