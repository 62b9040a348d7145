/*
 * Holds the context, package name, app identifier and kit collection as public final fields; the
 * collection reference is kept as given.
 */
package app.kit.core.internal.id;

import android.content.Context;

import app.kit.core.Kit;

import java.util.Collection;

/**
 * The identity of the app the kits run in.
 */
public class IdManager {

    public final Context context;
    public final String packageName;
    public final String appIdentifier;
    public final Collection<Kit> kits;

    public IdManager(Context context, String packageName, String appIdentifier, Collection<Kit> kits) {
        this.context = context;
        this.packageName = packageName;
        this.appIdentifier = appIdentifier;
        this.kits = kits;
    }
}
