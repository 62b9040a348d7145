package de.rensalio.android.framework.util;

import java.io.File;

public final class FileUtils {

    /**
     * Deletes the contents of the given directory recursively.
     * @param fileOrDirectory Directory whose contents are deleted.
     * @return false if the directory could not be listed or a direct child could not be deleted.
     */
    public static final boolean deleteRecursively(File fileOrDirectory) {

        boolean success = true;
        String[] children = fileOrDirectory.list();

        if (children != null) {
            for (String s : children) {
                File f = new File(fileOrDirectory, s);

                // Subdirectories are emptied first so that their own delete can succeed. A failure
                // deeper down shows up as that delete failing.
                if (f.isDirectory()) {
                    deleteRecursively(f);
                }

                if (!f.delete()) {
                    success = false;
                }
            }
        } else {
            // A path that is not a directory, or cannot be listed, reports false. The directory
            // itself is never deleted.
            success = false;
        }

        return success;
    }

}
