/*
 * Immutable record of a name, url, version, key, secret, token, port, path, label, ServiceSettings
 * and KitDependency collection, each stored as passed without checks.
 */
package app.request.model;

import java.util.Collection;

import app.kit.core.KitDependency;

 public final class ServiceConfig
 {
   public final String name;
   public final String url;
   public final String version;
   public final String key;
	public final String secret;
   public final String token;
   public final int port;
   public final String path;
   public final String label;
	public final ServiceSettings settings;
	/**
	 * The collection reference is assigned directly rather than copied, so later changes to the
	 * caller's collection show through this field.
	 */
	public final Collection<KitDependency> kits;
 
	public ServiceConfig(final String name, final String url,final String version,
			final String key, final String secret,
			final String token, final int port, final String path,
		final String label, final ServiceSettings settings, final Collection<KitDependency> kits){
		this.name = name;
		this.url = url;
		this.version = version;
		this.key = key;
		this.secret = secret;
		this.token = token;
		this.port = port;
		this.path = path;
		this.settings = settings;
		this.label = label;
		this.kits = kits;
	}
}
