/*
 * Writes either a single file or a whole directory tree into a new zip archive at zipFile,
 * returning true only if everything, including closing the archive, succeeds; any exception is
 * printed and yields false. Files are copied in 2048-byte chunks, and directories are walked
 * recursively by addDirectory, which names each entry by its path relative to the source's parent.
 */
package de.rensalio.android.framework.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

  public static boolean compress( String srcFiles, String zipFile ) {

    boolean result = false;

    File source = new File( srcFiles ).getAbsoluteFile();

    try {
      FileOutputStream fos = new FileOutputStream( zipFile );
      ZipOutputStream zos = new ZipOutputStream( new BufferedOutputStream( fos ) );

      if ( !source.isDirectory() ) {

        final int BUFFER = 2048;
        byte data[] = new byte[ BUFFER ];

        FileInputStream fi = new FileInputStream( srcFiles );
        BufferedInputStream origin = new BufferedInputStream( fi, BUFFER );
        // A single file's entry name is its last /-separated segment: /sdcard/logs/a.txt becomes
        // a.txt.
        String unmodifiedFilePath[] = srcFiles.split( "/" );
        ZipEntry entry = new ZipEntry( unmodifiedFilePath[ unmodifiedFilePath.length - 1 ] );
        zos.putNextEntry( entry );
        int count;
        while ( ( count = origin.read( data, 0, BUFFER ) ) != -1 ) {
          zos.write( data, 0, count );
        }
        origin.close();
      }
      else {
        // Cutting off the parent's length keeps the folder name in entry names: for source
        // /sdcard/logs, /sdcard/logs/x/a.txt becomes /logs/x/a.txt, leading separator included.
        addDirectory( zos, source, source.getParent().length() );
      }

      zos.close();

      result = true;
    }
    catch ( Exception e ) {
      e.printStackTrace();
    }

    return result;
  }

  private static void addDirectory(
    ZipOutputStream zos,
    File folder, int basePathLength ) throws IOException {

    final int BUFFER = 2048;
    byte data[] = new byte[ BUFFER ];
    // Only files get entries, so empty subdirectories do not appear in the archive; if listFiles
    // returns null the loop throws, which compress turns into false.
    File files[] = folder.listFiles();
    for ( File file : files ) {
      if ( !file.isDirectory() ) {
        String path = file.getPath();

        String unmodifiedFilePath = path.substring( basePathLength );
        Log.i( "ZIP SUBFOLDER", "Relative Path : " + unmodifiedFilePath );
        FileInputStream fi = new FileInputStream( path );
        BufferedInputStream origin = new BufferedInputStream( fi, BUFFER );
        ZipEntry entry = new ZipEntry( unmodifiedFilePath );
        zos.putNextEntry( entry );
        int count;
        while ( ( count = origin.read( data, 0, BUFFER ) ) != -1 ) {
          zos.write( data, 0, count );
        }
        origin.close();
      }
      else {
        addDirectory( zos, file, basePathLength );
      }
    }
  }
}
