/*
 * Stores records in a FileQueue backed by a working file and moves them out in batches. rollFile
 * closes the queue, copies the working file into a storage subdirectory under a new name through
 * createOutputStream, which subclasses may override, then deletes the working file and opens a
 * fresh queue on the same path. Files in the storage directory are handed out by getFiles and
 * getAllFiles and removed by deleteSentFiles once sent. size and canFit both read the queue's used
 * byte count.
 */
package app.analytics.file;

import android.content.Context;

import app.common.FileQueue;
import app.common.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QueueFileStore implements RollingFileStore {
    private final File directory;
    private final File currentFile;
    private final String directoryName;

    private final Context context;

    private File storageDirectory;

    private FileQueue queueFile;

    public QueueFileStore(
            Context context, File workingDirectory, String workingFileName, String targetDirectoryName)
        throws IOException {
        this.context = context;
        directory = workingDirectory;
        directoryName = targetDirectoryName;
        // The working file sits directly in workingDirectory, while rolled files go to the
        // subdirectory named targetDirectoryName.
        currentFile = new File(directory, workingFileName);
        queueFile = new FileQueue(currentFile);
        storageDirectory = new File(directory, directoryName);
        // A missing storage directory is created here, so later copies and listings have a
        // directory to use.
        if (!storageDirectory.exists()) {
          storageDirectory.mkdirs();
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void writeBytes(byte[] bytes) throws IOException {
        queueFile.add(bytes, bytes.length);
    }

    /** {@inheritDoc} */
    @Override
    public final int size() {
        return queueFile.usedBytes();
    }

    /** {@inheritDoc} */
    @Override
    public final void rollFile(String newFileName) throws IOException {
        // The queue is closed before its file is copied and deleted, then reopened on the same
        // path, also when the copy fails.
        queueFile.close();
        File rolledFile = currentFile;
        File newFile = new File(storageDirectory, newFileName);
        FileInputStream inputStream = null;
        OutputStream outputStream = null;
        boolean copied = false;
        try {
        inputStream = new FileInputStream(rolledFile);
        outputStream = createOutputStream(newFile);
        byte[] buf = new byte[1024];
        Utils.copyStream(inputStream, outputStream, buf);
        copied = true;
        } finally {
        Utils.closeOrLog(inputStream, "Failed to close file input stream");
        Utils.closeOrLog(outputStream, "Failed to close output stream");
        // Only a finished copy deletes the working file; a failed one keeps its records.
        if (copied) {
            rolledFile.delete();
        }
        queueFile = new FileQueue(currentFile);
        }
    }
    /**
     * Hook used by rollFile to open the destination of the copy; the base version writes a plain,
     * uncompressed copy.
     */
    public OutputStream createOutputStream(File rolledFile) throws IOException {
      return new FileOutputStream(rolledFile);
  }

    /** {@inheritDoc} */
    @Override
    public final List<File> getFiles() {
        List<File> toReturn = new ArrayList<>();
        File[] files = storageDirectory.listFiles();
        for (File file : files) {
            toReturn.add(file);

            // only the first file is returned
            if (toReturn.size() > 0) {
                break;
            }
        }
      return toReturn;
    }

    /** {@inheritDoc} */
    @Override
    public final void deleteSentFiles(List<File> files) {
        // Each file is deleted through its own handle, so a file outside the storage directory is
        // deleted as well.
        for (File file : files) {
          Utils.log(context,
            String.format("deleting sent analytics file %s", file.getName()));
          file.delete();
        }
    }

    /** {@inheritDoc} */
    @Override
    public final List<File> getAllFiles() {
      return Arrays.asList(storageDirectory.listFiles());
    }

    /** {@inheritDoc} */
    @Override
    public final void clear() {
        try {
            queueFile.close();
        } catch (IOException e) {
        }
        currentFile.delete();
    }

    /** {@inheritDoc} */
    @Override
    public final boolean isEmpty() {
      return queueFile.isEmpty();
    }

    /** {@inheritDoc} */
    @Override
    public final boolean canFit(int bytesToWrite, int maxByteSizePerFile) {
      // Adds 4 bytes on top of the payload; for example, with 100 bytes used and 20 to write, a
      // limit of 124 fits but 123 does not.
      return (queueFile.usedBytes() + 4 + bytesToWrite) <= maxByteSizePerFile;
    }
}
