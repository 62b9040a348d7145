/*
 * Wraps a throwable and classifies it as network-related by the package of its exact class.
 */
package com.valmerix.valmerix;

public final class ErrorEvent {

	final Throwable throwable;

	/**
	 * Initializes a new {@link ErrorEvent}.
	 */
	public ErrorEvent(final Throwable throwable) {
		this.throwable = throwable;
	}

	/**
	 * True only when the throwable's class is in a java.net or android.net package, e.g.
	 * UnknownHostException. Null gives false, and causes are not inspected.
	 */
	public final boolean isNetworkError() {
		boolean result;
		if (this.throwable != null) {
			// The name is lowercased before the prefix check, and the prefix also admits
			// subpackages: an exception from android.net.http counts, while one from javax.net.ssl
			// does not.
			final String packageName = this.throwable.getClass().getPackage().getName().toLowerCase();
			
			if (packageName.startsWith("java.net") || packageName.startsWith("android.net")) {
				// exceptions from the java.net and android.net packages are
				// treated as network errors
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

}
