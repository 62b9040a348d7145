/*
 * Lazily built process-wide singleton that sends Runnables to one of two scheduled thread pools or
 * to the main thread's Handler, each with an immediate and a delayed variant. Every submission
 * first passes through wrapRunnable, which reads the currently registered uncaught-exception
 * handler and, if one is set, wraps the task so any Throwable it throws goes to that handler on
 * the running thread. The first call to any static method builds the instance, which needs
 * AppContext.getContext() to supply a Context whose main looper backs the Handler.
 */
package de.rensalio.android.framework.async;

import android.content.Context;
import android.os.Handler;

import de.rensalio.android.framework.AppContext;
import de.rensalio.android.framework.util.SystemInfo;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

  // java.lang.Thread priorities
  private static int backgroundPriority = 6;
  private static int asyncPriority = 4;

  private static TaskExecutor instance = null;

  /**
   * Double-checked lazy creation: the outer test skips the lock once the instance exists, and the
   * inner test stops two racing threads from each constructing one.
   */
  private static TaskExecutor getInstance() {
    if ( instance == null ) {
      synchronized ( TaskExecutor.class ) {
        if ( instance == null ) {
          instance = new TaskExecutor( AppContext.getContext() );
        }
      }
    }

    return instance;
  }

  private Thread.UncaughtExceptionHandler uncaughtHandler = null;

  public static void setUncaughtExceptionHandler( final Thread.UncaughtExceptionHandler uncaughtHandler ) {

    // Synchronizing on the instance pairs this write with the read in wrapRunnable, so the new
    // handler applies to tasks submitted afterwards.
    synchronized ( getInstance() ) {
      getInstance().uncaughtHandler = uncaughtHandler;
    }
  }

  public static void lowerBackgroundPriority() {

    backgroundPriority = 5;
  }

  public static void lowerAsyncPriority() {

    asyncPriority = 5;
  }

  private static Runnable wrapRunnable( final Runnable task ) {

    // The handler is read once at submission, so a task already queued keeps whatever handler was
    // current when it was submitted, or none.
    Thread.UncaughtExceptionHandler handler;
    synchronized ( getInstance() ) {
      handler = getInstance().uncaughtHandler;
    }

    if ( handler != null ) {
      final Thread.UncaughtExceptionHandler finalHandler = handler;
      return new Runnable() {

        @Override
        public final void run() {

          // Catching Throwable hands Errors as well as exceptions to the handler, and the failure
          // does not propagate out of run().
          try {
            task.run();
          }
          catch ( Throwable e ) {
            finalHandler.uncaughtException( Thread.currentThread(), e );
          }
        }
      };
    }

    return task;
  }

  // Background

  public static void executeBackground( Runnable task ) {
    getInstance().backgroundExecutor.execute( wrapRunnable( task ) );
  }

  public static void scheduleBackground( Runnable task, long delayMillis ) {
    getInstance().backgroundExecutor.schedule( wrapRunnable( task ), delayMillis, TimeUnit.MILLISECONDS );
  }

  private final ScheduledExecutorService backgroundExecutor;

  // Async

  public static void executeAsync( Runnable task ) {
    getInstance().asyncExecutor.execute( wrapRunnable( task ) );
  }

  public static void scheduleAsync( Runnable task, long delayMillis ) {
    getInstance().asyncExecutor.schedule( wrapRunnable( task ), delayMillis, TimeUnit.MILLISECONDS );
  }

  private final ScheduledExecutorService asyncExecutor;

  // Main

  public static void postToMain( Runnable task ) {
    getInstance().mainHandler.post( wrapRunnable( task ) );
  }

  public static void postToMainDelayed( Runnable task, long delayMillis ) {
    getInstance().mainHandler.postDelayed( wrapRunnable( task ), delayMillis );
  }

  private final Handler mainHandler;

  // ---------------------------------------------------------------------------------------------

  private TaskExecutor( Context context ) {
    SystemInfo.getCpuCount();
    // Each pool gets three threads per CPU with a floor of 8: 2 CPUs give 8 threads, 4 CPUs give
    // 12.
    int backgroundThreads = Math.max( SystemInfo.getCpuCount() * 3, 8 );
    int asyncThreads = Math.max( SystemInfo.getCpuCount() * 3, 8 );

    backgroundExecutor = Executors.newScheduledThreadPool( backgroundThreads, new ThreadFactory() {

      @Override
      public Thread newThread( Runnable r ) {
        final Thread t = new Thread( r, "SBExecutor:BackgroundThread" );
        // Priority is read when each thread is created, so lowerBackgroundPriority and
        // lowerAsyncPriority only affect pool threads made after the call.
        t.setPriority( backgroundPriority );
        return t;
      }
    } );

    // Tasks posted here run on the thread of the application's main looper; delays are in
    // milliseconds, as with the pools.
    mainHandler = new Handler( context.getMainLooper() );

    asyncExecutor = Executors.newScheduledThreadPool( asyncThreads, new ThreadFactory() {

      @Override
      public Thread newThread( Runnable r ) {
        final Thread t = new Thread( r, "SBExecutor:AsyncThread" );
        t.setPriority( asyncPriority );
        return t;
      }
    } );
  }
}
