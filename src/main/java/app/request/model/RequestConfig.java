/*
 * Immutable record of a name, url, key, secret, enabled flag and ResourceInfo, each stored as
 * passed with no checks.
 */
package app.request.model;

 public final class RequestConfig
 {
   public final String name;
   public final String url;
   public final String key;
   public final String secret;
   public final boolean enabled;
   /**
    * ResourceInfo is package-private, so code outside this package cannot name this field's type.
    */
   public final ResourceInfo provider;
	 
	 public RequestConfig(final String name, final String url, 
			 final String key, final String secret, final boolean enabled, final ResourceInfo provider){
		this.name = name;
		this.url=url;
		this.key = key;
		this.secret = secret;
		this.enabled = enabled;
		this.provider = provider;
	 }
 }
