/*
 * Package-private immutable record of a name plus integer width and height, all set by the
 * constructor.
 */
package app.request.model;

 final class ResourceInfo
 {
   public final String name;
   public final int width;
   public final int height;
 
   public ResourceInfo(String name, int width, int height)
   {
     this.name = name;
     this.width = width;
     this.height = height;
   }
 }
