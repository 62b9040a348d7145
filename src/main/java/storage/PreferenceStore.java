/*
 * Contract for reading Android SharedPreferences, creating an editor and committing edits made
 * with it.
 */
package storage;

import android.content.SharedPreferences;

 public interface PreferenceStore
 {
   public abstract SharedPreferences getPreferences();

   public abstract SharedPreferences.Editor edit();

   public abstract boolean commitEditor(SharedPreferences.Editor editor);
 }
