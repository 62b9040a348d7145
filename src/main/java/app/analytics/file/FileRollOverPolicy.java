/*
 * Contract for rolling a working file over, and for cancelling the time-based roll over.
 */
package app.analytics.file;

import java.io.IOException;

public interface FileRollOverPolicy {

    /**
     * Rolls the working file over; false stops the time-based roll over.
     */
    boolean rollFileOver() throws IOException;

    void cancelTimeBasedFileRollOver();
}
