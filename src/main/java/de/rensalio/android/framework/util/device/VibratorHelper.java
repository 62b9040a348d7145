/*
 * Gives a one-call short vibration. The system vibrator service is fetched on first use through a
 * lazily created holder and reused after that. vibrate() then pulses it for 75 ms, skips a null
 * service and sends anything thrown to XLog.
 */
package de.rensalio.android.framework.util.device;

import android.content.Context;
import android.os.Vibrator;
import de.rensalio.android.framework.AppContext;
import de.rensalio.android.framework.util.lazy.LazyValue;
import de.rensalio.android.framework.util.log.XLog;

public final class VibratorHelper {
    private VibratorHelper() { }

    private static final LazyValue<Vibrator> vibrator = new LazyValue<Vibrator>() {
        @Override
        public Vibrator create() {
            return (Vibrator) AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
    };

    public static void vibrate() {
        final Vibrator vibrator = VibratorHelper.vibrator.get();


        if (vibrator != null) {
            try {
                vibrator.vibrate(75);
            } catch (Throwable t) {
                XLog.logException(t);
            }
        }
    }


}
