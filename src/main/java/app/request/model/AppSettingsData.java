/*
 * Immutable holder of nine settings values. Each is set once through the constructor and exposed
 * as a public final field, with no validation or defaults.
 */
package app.request.model;

 public final class AppSettingsData
 {
   public final String name;
   public final int timeout;
   public final int retryCount;
   public final int connectTimeout;
   public final int readTimeout;
   public final boolean enabled;
   public final boolean verbose;
   public final int cacheSize;
   public final boolean debug;
 
   /**
    * Arguments are stored exactly as passed. The four int timing and retry values are easy to swap
    * by mistake, because nothing checks their order.
    */
   public AppSettingsData(String name, int timeout, int retryCount, int connectTimeout, int readTimeout, boolean enabled, boolean verbose, int cacheSize, boolean debug)
   {
     this.name = name;
     this.timeout = timeout;
     this.retryCount = retryCount;
     this.connectTimeout = connectTimeout;
     this.readTimeout = readTimeout;
     this.enabled = enabled;
     this.verbose = verbose;
     this.cacheSize = cacheSize;
     this.debug = debug;
   }
 }
