/*
 * Sends XLog output to a Crashlytics class found by name at runtime, calling its static
 * log(String) and logException(Throwable) through reflection, so nothing here imports it. The
 * constructor resolves both methods once and fails with an Error if they cannot be found. Plain
 * levels write one line prefixed with a level letter. errorWithCause also reports the throwable
 * unless it matches the filter. Reflection failures during logging are swallowed.
 */
package de.rensalio.android.framework.util.log;

import de.rensalio.android.framework.util.ClassLookup;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

/**
 * 
 * Forwards the log output to Crashlytics via reflection. <br>
 * <br>
 * To suppress exceptions like these:<br>
 * <br>
 * 
 * java.net.ConnectException: Failed to connect (to host 'www.example.com',
 * port 80)<br>
 * <br>
 * or <br>
 * java.net.UnknownHostException: Unable to resolve host 'www.example.com' : No
 * address associated with hostname<br>
 * <br>
 * you can pass an exception filter to the constructor:<br>
 * <br>
 * {@code
 * <code>
 * CrashlyticsPrinter printer = new CrashlyticsPrinter(CrashlyticsPrinter.ignoredExceptionTypes);
 * </code>
 * }
 * 
 * 
 */
public final class CrashlyticsPrinter implements XLog.Printer {

	/**
	 * Network-related types offered as a filter. Matching uses isInstance, so subclasses are
	 * covered too; BindException, ConnectException, NoRouteToHostException and
	 * PortUnreachableException already extend SocketException.
	 */
	public static final Class<? extends Throwable>[] ignoredExceptionTypes = new Class[] {
			BindException.class, ConnectException.class,
			HttpRetryException.class, MalformedURLException.class,
			NoRouteToHostException.class, PortUnreachableException.class,
			ProtocolException.class, SocketException.class,
			SocketTimeoutException.class, UnknownHostException.class,
			UnknownServiceException.class, URISyntaxException.class };

	/**
	 * Static methods of the looked-up class, resolved once in the constructor and invoked with a
	 * null receiver.
	 */
	private final Method crashlyticsLog;
	private final Method crashlyticsLogException;

	/**
	 * If this filter is not null the errorWithCause method will make sure
	 * that the exception does not match any filter.
	 */
	private final Class<? extends Throwable>[] exceptionFilter;

	public CrashlyticsPrinter() throws NoSuchMethodException,
			NoClassDefFoundError {
		this(null);
	}

	@SuppressWarnings("unchecked")
	public CrashlyticsPrinter(Class<? extends Throwable>[] exceptionFilter)
			throws NoSuchMethodException, NoClassDefFoundError {

		// An empty array is stored as null, so errorWithCause skips the filter loop in both cases.
		if (exceptionFilter != null && exceptionFilter.length > 0) {
			this.exceptionFilter = exceptionFilter;
		} else {
			this.exceptionFilter = null;
		}

		final Class<?> crashlyticsClass = ClassLookup.loadClassOrNull("com.crashlytics.android.Crashlytics");
		// Any failure resolving either method, whatever its type, is rethrown as an Error carrying
		// the original as its cause. Construction therefore never yields an instance with
		// unresolved methods.
		try {
			this.crashlyticsLog = crashlyticsClass.getMethod("log", String.class);
			this.crashlyticsLogException = crashlyticsClass.getMethod("logException", Throwable.class);
		} catch (final Throwable t) {
			throw new Error(
					"Crashlytics is not available. "
							+ "Please check if you call 'Fabric.with(this, new Crashlytics());' "
							+ "in your onCreate() method.", t);
		}
	}

	@Override
	public void errorWithCause(final String tag, final String message,
			final Throwable t) {
		// A null throwable logs nothing at all, not even the message.
		if (t != null) {
			try {
				if (exceptionFilter != null) {
					for (final Class<? extends Throwable> cls : exceptionFilter) {
						// With the default list, a SocketTimeoutException or any SocketException
						// subclass returns here before either Crashlytics call.
						if (cls.isInstance(t)) {
							return;
						}
					}
				}
			} catch (final Throwable t2) {
			}
			
			try {
				// The breadcrumb line is written before the exception report. For example, tag
				// "Main:run" and message "Caught Exception: " give "X/Main:run/Caught Exception:
				// ".
				crashlyticsLog.invoke(null, "X" + "/" + tag + "/" + message);
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
			}
			
			try {
				crashlyticsLogException.invoke(null, t);
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
			}
		}
	}

	@Override
	public void error(final String tag, final String message) {
		try {
			// Each plain level uses its own letter (E, W, I, V or D) in the same
			// letter/tag/message form.
			crashlyticsLog.invoke(null, "E" + "/" + tag + "/" + message);
		} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
		}
	}

	@Override
	public void warn(final String tag, final String message) {
		try {
			crashlyticsLog.invoke(null, "W" + "/" + tag + "/" + message);
		} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
		}
	}

	@Override
	public void info(final String tag, final String message) {
		try {
			crashlyticsLog.invoke(null, "I" + "/" + tag + "/" + message);
		} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
		}
	}

	@Override
	public void verbose(String tag, String message) {
		try {
			crashlyticsLog.invoke(null, "V" + "/" + tag + "/" + message);
		} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
		}
	}
	
	@Override
	public void debug(String tag, String message) {
		try {
			crashlyticsLog.invoke(null, "D" + "/" + tag + "/" + message);
		} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
		}
	}
}
