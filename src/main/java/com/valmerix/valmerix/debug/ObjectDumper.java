package com.valmerix.valmerix.debug;

import de.rensalio.android.framework.json.JsonMapper;
import de.rensalio.android.framework.util.log.XLog;

/**
 * Utility to allow dumping of objects as a debugging aid.
 */
public final class ObjectDumper {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private ObjectDumper() { }

    /**
     * Dump an object to the console.
     * @param tag A tag to identify the dump in the console.
     * @param obj The object to dump; nothing gets printed if it cannot be converted.
     */
    public static void dump(String tag, Object obj) {
        try {
            String jsonString = JsonMapper.toJson(obj);
            // A null conversion result logs nothing.
            if (jsonString != null) {
                XLog.verbose("Dump for '" + tag + "': " + jsonString);
            }
        } catch (Throwable t) {
            // Catching Throwable means any failed conversion, even an Error, is only logged and
            // never reaches the caller.
            XLog.logException(t);
        }
    }

}
