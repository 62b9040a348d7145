/*
 * Keeps log calls as LogRecords in an in-memory list. Each Printer method maps to a numeric level
 * and calls addRecord, which appends the record from a task passed to TaskExecutor. The append and
 * getRecords both lock on the list.
 */
package de.rensalio.android.framework.util.log;

import de.rensalio.android.framework.async.TaskExecutor;
import java.util.ArrayList;

public final class MemoryLogPrinter implements XLog.Printer {

	final ArrayList<LogRecord> records = new ArrayList<LogRecord>();

	@Override
	public void errorWithCause(String tag, String message, Throwable t) {
		// Levels follow XLog's thresholds, from 1 for errors with a cause up to 6; debug is 5 and
		// verbose is 6.
		addRecord(1, tag, message, t);
	}

	@Override
	public void error(String tag, String message) {
		addRecord(2, tag, message, null);
	}

	@Override
	public void warn(String tag, String message) {
		addRecord(3, tag, message, null);
	}

	@Override
	public void info(String tag, String message) {
		addRecord(4, tag, message, null);
	}

	@Override
	public void verbose(String tag, String message) {
		addRecord(6, tag, message, null);
	}
	
	@Override
	public void debug(String tag, String message) {
		addRecord(5, tag, message, null);
	}
	
	private void addRecord(final int level, final String tag, final String message, final Throwable t) {
		// Read before the hand-off, so the record keeps the call time, not the time the task runs.
		final long timestamp = System.currentTimeMillis();
		
		TaskExecutor.executeAsync( new Runnable() {
			
			@Override
			public void run() 
			{
				final LogRecord rec = new LogRecord(timestamp, level, tag, message, t);
				
				synchronized ( records )
				{
					records.add( rec );
				}
			}
		});
	}
	
	public final ArrayList<LogRecord> getRecords() 
	{
		synchronized (records) {
			// Returns a copy, so callers can iterate it while new records keep arriving.
			return new ArrayList<LogRecord>(records);
		}
	}

	public final static class LogRecord {
		public final long timestamp;
		public final int level;
		public final String tag;
		public final String message;
		public final Throwable throwable;

		LogRecord(long time, int level, String tag, String message, Throwable t) {
			this.timestamp = time;
			this.level = level;
			this.tag = tag;
			this.message = message;
			this.throwable = t;
		}
	}
}
