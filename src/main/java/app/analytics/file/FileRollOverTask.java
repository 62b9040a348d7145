/*
 * Runs one time-based roll-over through the policy. When rollFileOver returns false, it cancels
 * further time-based roll-overs. Any exception is logged rather than thrown, so the caller of run
 * never sees it.
 */
package app.analytics.file;

import android.content.Context;

import app.common.Utils;

public final class FileRollOverTask implements Runnable {

    private final Context context;
    private final FileRollOverPolicy rollOverPolicy;

    public FileRollOverTask(Context context, FileRollOverPolicy rollOverPolicy) {
        this.context = context;
        this.rollOverPolicy = rollOverPolicy;
      }

      @Override
      public final void run() {
        try {
          Utils.log(this.context, "Performing time based file roll over.");
          if (!this.rollOverPolicy.rollFileOver()) {
              this.rollOverPolicy.cancelTimeBasedFileRollOver();
          }
        } catch (Exception e) {
          Utils.logError(context, "Failed to roll over file");
        }
        }

}
