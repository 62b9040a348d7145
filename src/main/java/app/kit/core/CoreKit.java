/*
 * Kit whose background work blocks on the package-scan future and reports whether that scan
 * succeeded.
 */
package app.kit.core;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Started first; every other kit waits for it. It waits for the scan of the app package and logs
 * the kits found there.
 */
final class CoreKit extends Kit<Boolean> {

    private final Future<Map<String, String>> kitsFinder;
    final Collection<Kit> kits;

    CoreKit(Future<Map<String, String>> kitsFinder, Collection<Kit> kits) {
        this.kitsFinder = kitsFinder;
        this.kits = kits;
    }

    @Override
    protected Boolean doInBackground() {
        try {
            // get blocks this pool thread until the scan finishes. Any failure, interruption
            // included, is logged and becomes a false result instead of a thrown error, so Kit's
            // task still reports success to the callback.
            Fabric.getLogger().d("Fabric", "Kits in package: " + this.kitsFinder.get());
            return true;
        } catch (Exception e) {
            Fabric.getLogger().e("Fabric", "Could not find kits in package", e);
            return false;
        }
    }

    @Override
    public String getIdentifier() {
        return "io.fabric.sdk.android:fabric";
    }

    @Override
    public String getVersion() {
        return "1.3.10.97";
    }
}
