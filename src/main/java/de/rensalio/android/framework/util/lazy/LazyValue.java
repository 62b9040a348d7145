/*
 * Double-checked lazy holder: get() runs create() once under the instance lock; a null result is
 * not kept, so create() runs again on the next get().
 */
package de.rensalio.android.framework.util.lazy;

public abstract class LazyValue<T> {
	protected volatile T value = null;

	public abstract T create();

	public final T get() {
		if (value == null) {
			synchronized (this) {
				if (value == null) {
					value = create();
				}
			}
		}
		return value;
	}
}
