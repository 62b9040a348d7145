/*
 * Immutable pair of a name and an integer version, both set once at construction.
 */
package app.request.model;

 public final class NameVersion
 {
   public final String name;
   public final int version;
 
   public NameVersion(String name, int version)
   {
     this.name = name;
     this.version = version;
   }
 }
