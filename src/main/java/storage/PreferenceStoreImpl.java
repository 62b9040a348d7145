/*
 * Implements PreferenceStore over one private SharedPreferences file per name, opened once in the
 * constructor. Editors come from that file and are saved through commitEditor.
 */
package storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.kit.core.Kit;

 public final class PreferenceStoreImpl
   implements PreferenceStore
 {
   private final Context context;
   private final String preferenceName;
   private final SharedPreferences preferences;
 
   public PreferenceStoreImpl(Context context, String preferenceName)
   {
     // A null context is rejected here, before getSharedPreferences could be called on it.
     if (context == null)
       throw new IllegalStateException("Cannot get directory before context has been set. Call Fabric.with() first");
     this.context = context;
     this.preferenceName = preferenceName;
     // MODE_PRIVATE makes the file readable only by this app.
     this.preferences = this.context.getSharedPreferences(this.preferenceName, Context.MODE_PRIVATE);
   }
 
   @Deprecated
   public PreferenceStoreImpl(Kit kit)
   {
     // The kit's fully qualified class name becomes the file name, so each kit class gets its own
     // preferences.
     this(kit.getContext(), kit.getClass().getName());
   }
 
   @Override
   public SharedPreferences getPreferences()
   {
     return this.preferences;
   }
 
   @Override
   public SharedPreferences.Editor edit()
   {
     return this.preferences.edit();
   }
 
   @Override
   @TargetApi(Build.VERSION_CODES.GINGERBREAD)
   public boolean commitEditor(SharedPreferences.Editor editor)
   {
     // apply writes in the background and reports nothing, so true is returned without knowing the
     // outcome. Older releases fall back to the blocking commit and return its result.
     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
     {
       editor.apply();
       return true;
     }return editor.commit();
   }
 }
