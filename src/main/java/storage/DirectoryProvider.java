/*
 * Contract for supplying a single directory as a File.
 */
package storage;

import java.io.File;

 public interface DirectoryProvider
 {
   public abstract File getDirectory();
 }
