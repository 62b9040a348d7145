package app.analytics.file;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Store that appends data to a working file and rolls it into a named file. Rolled files are then
 * listed and deleted once sent. canFit checks capacity before a write; getFiles returns at most
 * one file, getAllFiles returns every file.
 */
public interface RollingFileStore {
  /**
   * Writes a byte array to the file.
   *
   * @param bytes data to write
   * @throws IOException
   */
  void writeBytes(byte[] bytes) throws IOException;

  /**
   * Gets the size of the file.
   *
   * @return size of the file in bytes
   */
  int size();

  /**
   * Rollovers the file.
   *
   * @param rolledFileName name of the file once rolled over
   * @throws IOException
   */
  void rollFile(String rolledFileName) throws IOException;

  /**
   * Checks whether there is room in the file for data.
   *
   * @param size size of the data in bytes
   * @param maxByteSizePerFile maximum size of the file in bytes
   * @return true if there is room in the file, false otherwise
   */
  boolean canFit(int size, int maxByteSizePerFile);

  /**
   * Checks whether the file is empty.
   *
   * @return true if the file is empty, false otherwise
   */
  boolean isEmpty();

  /**
   * Gets a list holding only the first file contained in the directory.
   *
   * @return list with at most one file of the directory
   */
  List<File> getFiles();

  /**
   * Gets a list of all files contained in the directory.
   *
   * @return list of files in the directory
   */
  List<File> getAllFiles();

  /**
   * Deletes all files in a list.
   *
   * @param files list of files to delete
   */
  void deleteSentFiles(List<File> files);

  /** Deletes the file. */
  void clear();
}
