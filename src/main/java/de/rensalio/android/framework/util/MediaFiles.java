/*
 * Helpers for getting an image from the user and turning the result into a filesystem path.
 * createImageChooser builds a chooser offering a gallery pick and a camera capture, remembering
 * the camera's output file in pendingImageUri under lock. resolveResultPath, given the activity
 * result, tries in turn a documents-provider lookup on API 19+, a MediaStore DATA query, and
 * finally that remembered file, returning null if all fail. createTempFilePath separately picks an
 * unused random name in the external cache directory.
 */
package de.rensalio.android.framework.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import app.common.Utils;
import de.rensalio.android.framework.util.log.XLog;

import java.io.File;
import java.util.Random;

public final class MediaFiles {

  private final static Random random = new Random( System.currentTimeMillis() );

  /**
   * Returns null when context is null, external storage is not mounted, or the external cache dir
   * is missing or not a directory; otherwise it draws names such as 123.tmp until one does not
   * exist, returning only the path without creating the file.
   */
  public static String createTempFilePath( Context context ) {

    String tempFilePath = null;

    if ( context != null ) {
      if ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) ) {

        if ( context.getExternalCacheDir() != null &&
             context.getExternalCacheDir().exists() &&
             context.getExternalCacheDir().isDirectory() ) {

          final File cacheDir = context.getExternalCacheDir();
          File tempfile;
          do {

            tempfile = new File( cacheDir, random.nextLong() + ".tmp" );
          }
          while ( tempfile.exists() );

          tempFilePath = tempfile.getAbsolutePath();
        }
      }
    }

    return tempFilePath;
  }

  private static final Object lock = new Object();
  /**
   * Camera output target from the latest createImageChooser call, read by resolveResultPath's last
   * fallback.
   */
  private static Uri pendingImageUri = null;

  /**
   * choose an image using a chooser.
   */
  public static Intent createImageChooser( String title, File imageTarget ) {

    Intent selectImage = new Intent();
    selectImage.setType( "image/*" );
    selectImage.setAction( Intent.ACTION_GET_CONTENT );

    Intent takePhoto = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );

    // No pre-selected output file on MSM8960 boards with API 17 or later.
    if ( !( "MSM8960".equals( Build.BOARD ) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) ) {

      synchronized ( lock ) {
        try {
          // If building the URI or the extra fails, pendingImageUri is cleared so
          // resolveResultPath will not fall back to a target never given to the camera.
          pendingImageUri = Uri.fromFile( imageTarget );
          takePhoto.putExtra( MediaStore.EXTRA_OUTPUT, pendingImageUri );
        }
        catch ( Exception e ) {
          XLog.logExceptionWithMessage( "Check your code: ", e );
          pendingImageUri = null;
        }
      }
    }

    final Intent chooserIntent = Intent.createChooser( selectImage, title );
    // The camera intent is added as an extra initial choice, listed next to the apps that handle
    // the image pick.
    chooserIntent.putExtra( Intent.EXTRA_INITIAL_INTENTS, new Intent[]{ takePhoto } );
    return chooserIntent;
  }

  public static String resolveResultPath( Context context, int resultCode, Intent data ) {

    String filePath = null;

    // from content resolver
    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {

      // A null result here falls through to the plain DATA query below.
      if ( data != null && data.getData() != null ) {
        filePath = getDocumentPath( context, data.getData() );
      }
    }

    if ( filePath == null ) {
      if ( data != null && data.getData() != null ) {
        Cursor cursor = null;
        try {
          final Uri selectedImage = data.getData();
          cursor = context.getContentResolver().query(
            selectedImage, new String[]{ MediaStore.Images.Media.DATA }, null, null, null );

          if ( cursor.moveToFirst() ) {
            filePath = cursor.getString( 0 );
          }
        }
        catch ( Exception e ) {
          XLog.logException( e );
        }
        finally {
          Utils.closeOrLog( cursor, "Failed to close cursor" );
        }
      }
    }

    // fallback to temp file
    if ( filePath == null ) {
      // The remembered camera target is used only for RESULT_OK and only when no earlier step
      // found a path.
      if ( resultCode == Activity.RESULT_OK ) {
        try {

          File imageTarget = null;
          synchronized ( lock ) {
            if ( pendingImageUri != null ) {
              imageTarget = new File( pendingImageUri.getPath() );
            }
          }

          if ( imageTarget != null && imageTarget.exists() ) {

            final BitmapFactory.Options opts = new BitmapFactory.Options();
            // With inJustDecodeBounds only the header is read into outWidth and outHeight, so the
            // file is accepted only if it decodes as an image with positive dimensions, without
            // loading its pixels.
            opts.inJustDecodeBounds = true;
            final Bitmap testBitmap = BitmapFactory.decodeFile( imageTarget.getAbsolutePath(), opts );
            if ( opts.outWidth > 0 && opts.outHeight > 0 ) {
              filePath = imageTarget.getAbsolutePath();
            }
            if ( testBitmap != null ) {
              testBitmap.recycle();
            }
          }
        }
        catch ( Exception e ) {
          XLog.logException( e );
          filePath = null;
        }
      }
    }

    return filePath;
  }

  @TargetApi( Build.VERSION_CODES.KITKAT )
  private static String getDocumentPath( Context context, Uri uri ) {

    String filePath = null;

    // DocumentProvider
    try {
      if ( DocumentsContract.isDocumentUri( context, uri ) ) {
        if ( "com.android.externalstorage.documents".equals( uri.getAuthority() ) ) {
          final String docId = DocumentsContract.getDocumentId( uri );
          // A document id such as primary:DCIM/a.jpg splits into primary and DCIM/a.jpg, giving
          // the external storage directory plus /DCIM/a.jpg; ids for other volumes leave the path
          // null.
          final String[] split = docId.split( ":" );
          if ( "primary".equalsIgnoreCase( split[ 0 ] ) ) {
            filePath = Environment.getExternalStorageDirectory() + "/" + split[ 1 ];
          }
        }
        // DownloadsProvider
        else if ( "com.android.providers.downloads.documents".equals( uri.getAuthority() ) ) {
          final String id = DocumentsContract.getDocumentId( uri );
          // The document id is parsed as a long and appended to the public downloads URI; a
          // non-numeric id throws NumberFormatException, caught below.
          final Uri contentUri = ContentUris.withAppendedId(
            Uri.parse( "content://downloads/public_downloads" ), Long.valueOf( id ) );
          filePath = queryFilePath( context, contentUri, null, null );
        }
        // MediaProvider
        else if ( "com.android.providers.media.documents".equals( uri.getAuthority() ) ) {
          final String docId = DocumentsContract.getDocumentId( uri );
          // An id such as image:42 selects the images table and queries _id=? with 42; video and
          // audio map the same way.
          final String[] split = docId.split( ":" );
          final String type = split[ 0 ];

          Uri contentUri = null;
          if ( "image".equals( type ) ) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
          }
          else if ( "video".equals( type ) ) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
          }
          else if ( "audio".equals( type ) ) {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
          }

          final String selection = "_id=?";
          final String[] selectionArgs = new String[]{ split[ 1 ] };

          filePath = queryFilePath( context, contentUri, selection, selectionArgs );
        }
      }
      // MediaStore (and general)
      else if ( "content".equalsIgnoreCase( uri.getScheme() ) ) {
        filePath = queryFilePath( context, uri, null, null );
      }
      // File
      else if ( "file".equalsIgnoreCase( uri.getScheme() ) ) {
        filePath = uri.getPath();
      }
    }
    catch ( Exception e ) {
      // Also covers malformed ids, for example one with no colon, whose split[1] throws; any
      // failure yields null.
      XLog.logException( e );
    }

    return filePath;
  }

  private static String queryFilePath(
    Context context, Uri contentUri, String selection, String[] selectionArgs ) {

    Cursor cursor = null;
    // Only the DATA column is requested; getColumnIndexOrThrow throws if the provider omits it,
    // and that exception reaches the caller.
    final String column = MediaStore.Images.Media.DATA;
    final String[] projection = { column };

    try {
      cursor = context.getContentResolver().query( contentUri, projection, selection, selectionArgs, null );

      if ( cursor == null ) {
        return null;
      }

      // A null cursor or an empty result yields null, and the finally block closes the cursor on
      // every path.
      if ( !cursor.moveToFirst() ) {
        return null;
      }

      final int column_index = cursor.getColumnIndexOrThrow( MediaStore.Images.Media.DATA );

      return cursor.getString( column_index );
    }
    finally {
      if ( cursor != null ) {
        cursor.close();
      }
    }
  }
}
