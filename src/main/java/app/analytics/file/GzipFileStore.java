/*
 * A QueueFileStore whose rolled copies are written gzip-compressed; only createOutputStream is
 * replaced, so writing, sizing and rolling of the working queue behave as in the base class.
 */
package app.analytics.file;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipFileStore extends QueueFileStore {

    public GzipFileStore(Context context, File workingDirectory, String workingFileName, String targetDirectoryName)
            throws IOException {
      super(context, workingDirectory, workingFileName, targetDirectoryName);
    }

  @Override
    public final OutputStream createOutputStream(File rolledFile) throws IOException {
      return new GZIPOutputStream(new FileOutputStream(rolledFile));
    }

}
