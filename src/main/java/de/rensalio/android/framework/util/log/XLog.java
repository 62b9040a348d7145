package de.rensalio.android.framework.util.log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The <code>XLog</code> wraps the native Android log system.
 * 
 * In addition to the wrapper, this class adds the possibility to add other log
 * sinks to it in order to have more flexibility on where to store the app log
 * data. For example to store it on the file system.
 */
public final class XLog {

	/**
	 * Show the thread where the logging happens.
	 */
	private static boolean showThreadName = false;

	/**
	 * Show the file containing the method being logged. The file name will be
	 * appended to the log tag.
	 */
	private static boolean showFileName = true;

	/**
	 * Show the method being logged. The method name will be appended to the log
	 * tag.
	 */
	private static boolean showMethodName = true;

	/**
	 * Show the timestamp when logging happens.
	 */
	private static boolean showTimestamp = false;

	/**
	 * Configurable level, from 0 (nothing) to 6 (everything).
	 */
	private static int level = 6;

	/**
	 * Contains all currently registered additional log sinks.
	 */
	private static final CopyOnWriteArrayList<Printer> printers = new CopyOnWriteArrayList<Printer>();

	/**
	 * Used to generate the time stamp used in the log tag.
	 */
	private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

	/**
	 * Prints an error log. It will print the log only if the log level is at
	 * least 2.
	 * 
	 * @param message
	 *            the log message
	 */
	public static void error(String message) {
		// The tag is built only when the level allows the line and at least one printer is
		// registered. A printer that throws is skipped, so the remaining printers still get the
		// line.
		if (level >= 2 && printers.size() > 0) {
			final String tag = buildTag();
			for (Printer printer : printers) {
				try {
					printer.error(tag, message);
				} catch (Exception e) {
					// nothing to do here
				}
			}
		}
	}

	/**
	 * Prints a warning log. It will print the log only if the log level is at
	 * least 3.
	 * 
	 * @param message
	 *            the log message
	 */
	public static void warn(String message) {
		if (level >= 3 && printers.size() > 0) {
			final String tag = buildTag();
			for (Printer printer : printers) {
				try {
					printer.warn(tag, message);
				} catch (Exception e) {
					// nothing to do here
				}
			}
		}
	}

	/**
	 * Prints an information. It will print the info only if the log level is at
	 * least 4.
	 * 
	 * @param message
	 *            the info message
	 */
	public static void info(String message) {
		if (level >= 4 && printers.size() > 0) {
			final String tag = buildTag();
			for (Printer printer : printers) {
				try {
					printer.info(tag, message);
				} catch (Exception e) {
					// nothing to do here
				}
			}
		}
	}

	/**
	 * Prints application verbose. This should only happen during development
	 * time. It will print the info only if the log level is at 6.
	 * 
	 * @param message
	 *            the info message
	 */
	public static void verbose(String message) {
		if (level >= 6 && printers.size() > 0) {
			final String tag = buildTag();
			for (Printer printer : printers) {
				try {
					printer.verbose(tag, message);
				} catch (Exception e) {
					// nothing to do here
				}
			}
		}
	}

	/**
	 * Prints an application debug. This should only happen during development
	 * time. It will print the message only if the log level is at least 5.
	 * 
	 * @param message
	 *            the message
	 */
	public static void debug(String message) {
		if (level >= 5 && printers.size() > 0) {
			final String tag = buildTag();
			for (final Printer printer : printers) {
				try {
					printer.debug(tag, message);
				} catch (Exception e) {
					// nothing to do here
				}
			}
		}
	}

	/**
	 * Same as logCaughtException: both send the fixed prefix plus the throwable to every printer.
	 */
	public static void logException(Throwable t) {
		log("Caught Exception: ", t);
	}

	public static void logCaughtException(Throwable t) {
		log("Caught Exception: ", t);
	}

	public static void logExceptionWithMessage(String msg, Throwable t) {
		log(msg, t);
	}

	private static void log(String msg, Throwable t) {
		// Exceptions pass at any level above 0, not only from the error threshold 2. Setting level
		// 0 is the only way to silence them.
		if (level > 0 && printers.size() > 0) {
			final String tag = buildTag();
			for (Printer printer : printers) {
				try {
					printer.errorWithCause(tag, msg, t);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Enables/disables the thread name printing.
	 * 
	 * @param enable
	 *            pass true to enable it and false to disable it.
	 */
	public static void setThreadNameEnabled(boolean enable) {
		synchronized (XLog.class) {
			showThreadName = enable;
		}
	}

	/**
	 * Enables/disables the file name printing in each log. The file name is
	 * appended to the log tag.
	 * 
	 * @param enable
	 *            pass true to enable it and false to disable it.
	 */
	public static void setFileNameEnabled(boolean enable) {
		synchronized (XLog.class) {
			showFileName = enable;
		}
	}

	/**
	 * Enables/disables the method name printing in each log. The method name is
	 * appended to the log tag.
	 * 
	 * @param enable
	 *            pass true to enable it and false to disable it.
	 */
	public static void setMethodNameEnabled(boolean enable) {
		synchronized (XLog.class) {
			showMethodName = enable;
		}
	}

	/**
	 * Enables/disables the time stamp printing in each log. The time stamp is
	 * put at the start of the log tag.
	 * 
	 * @param enable
	 *            pass true to enable it and false to disable it.
	 */
	public static void setTimestampEnabled(boolean enable) {
		synchronized (XLog.class) {
			showTimestamp = enable;
		}
	}

	/**
	 * Adds an additional log sink.
	 * 
	 * @param printer
	 *            the printer you want to add
	 */
	public static void addPrinter(Printer printer) {
		// Printers are only ever added here, never removed. Every registered sink receives each
		// line that passes the level check.
		synchronized (printers) {
			printers.add(printer);
		}
	}

	/**
	 * Sets the level of the log. The log will print only the logs that are in
	 * the defined level or the ones that have higher priority. For example if
	 * you pass the level 3, the error (2) as well as warning (3) logs will be
	 * printed and all others will be ignored. The level is kept between 0 and 6.
	 * 
	 * @param newLevel
	 *            the log level
	 */
	public static void setLevel(int newLevel) {
		// Clamped to 0..6. For example, 9 becomes 6 and -1 becomes 0.
		if (newLevel > 6) {
			level = 6;
		} else if (newLevel < 0) {
			level = 0; // blocks all log output
		} else {
			level = newLevel;
		}
	}

	/**
	 * Builds the tag that is used for the log line. The tag will contain the
	 * configured optional info like the time stamp and the thread name. The
	 * file and method name are those of the first frame outside this class.
	 * 
	 * @return the tag that should be used for the log line
	 */
	private static String buildTag() {
		// With all four flags off, every line uses the fixed tag "XLog".
		if (!showFileName && !showMethodName && !showThreadName && !showTimestamp) {
			return "XLog";
		} else {
			final StringBuilder sb = new StringBuilder();

			if (showTimestamp) {
				// Gives a prefix such as "14:03:07.125/". The formatter is shared by all threads.
				synchronized (timeFormat) {
					sb.append(timeFormat.format(System.currentTimeMillis()));
				}
				sb.append('/');
			}

			if (showThreadName) {
				sb.append('[');
				sb.append(Thread.currentThread().getName());
				sb.append(']');
			}

			if (showFileName || showMethodName) {
				// error/warn/info/debug/verbose call buildTag directly, but logException and its
				// siblings go through log() first, so the caller is found as the first frame after
				// this class's own frames.
				final StackTraceElement[] trace = Thread.currentThread().getStackTrace();
				int index = 0;
				while (!trace[index].getClassName().equals(XLog.class.getName())) {
					index++;
				}
				while (trace[index].getClassName().equals(XLog.class.getName())) {
					index++;
				}
				final StackTraceElement stackTrace = trace[index];

				if (showFileName) {
					// Turns e.g. "MainActivity.java" into "MainActivity". If nothing is left after
					// splitting, the full file name is used instead.
					final String[] f = stackTrace.getFileName().split(".java");

					if (f.length > 0) {
						sb.append(f[0]);
					} else {
						sb.append(stackTrace.getFileName());
					}
				}

				if (showMethodName) {
					// Together with the file name this gives a tag such as
					// "MainActivity:onCreate".
					sb.append(':');
					sb.append(stackTrace.getMethodName());
				}
			}

			return sb.toString();
		}
	}

	/**
	 * A private constructor to prevent any instance from being created.
	 */
	private XLog() {
	}

	/**
	 * Defines the implementation of the logging.
	 */
	public interface Printer {
		/**
		 * Only errorWithCause carries the throwable. The other methods receive text alone.
		 */
		void error(String tag, String message);

		void errorWithCause(String tag, String message, Throwable t);

		void warn(String tag, String message);

		void info(String tag, String message);

		void verbose(String tag, String message);
		
		void debug(String tag, String message);
	}
}
