/*
 * Forwards each XLog level to the matching android.util.Log call, and errorWithCause passes the
 * throwable along. Every method branches on includeTag. When it is off, the caller's tag is used
 * as given. When it is on, a fixed tag is used and the caller's tag becomes a prefix of the
 * message.
 */
package de.rensalio.android.framework.util.log;

import android.util.Log;

/**
 * This is the log printer that internally calls the native Android Log system.
 */
public final class AndroidLogPrinter implements XLog.Printer {

	private final String tag = "XLog";
	private final String separator = "/";
	/**
	 * Fixed at false here, so each method takes its else branch.
	 */
	private final boolean includeTag = false;

	@Override
	public void error(final String tag, final String message) {
		if (includeTag) {
			// With includeTag on, tag "Main:run" and message "done" are logged under "XLog" as
			// "Main:run/done".
			Log.e(this.tag, tag + separator + message);
		} else {
			Log.e(tag, message);
		}
	}

	@Override
	public void errorWithCause(final String tag, final String message,
			final Throwable t) {
		if (includeTag) {
			Log.e(this.tag, tag + separator + message, t);
		} else {
			Log.e(tag, message, t);
		}
	}

	@Override
	public void warn(final String tag, final String message) {
		if (includeTag) {
			Log.w(this.tag, tag + separator + message);
		} else {
			Log.w(tag, message);
		}
	}

	@Override
	public void info(final String tag, final String message) {
		if (includeTag) {
			Log.i(this.tag, tag + separator + message);
		} else {
			Log.i(tag, message);
		}
	}

	@Override
	public void verbose(String tag, String message) {
		if (includeTag) {
			Log.v(this.tag, tag + separator + message);
		} else {
			Log.v(tag, message);
		}
	}
	
	@Override
	public void debug(String tag, String message) {
		if (includeTag) {
			Log.d(this.tag, tag + separator + message);
		} else {
			Log.d(tag, message);
		}
	}
}
