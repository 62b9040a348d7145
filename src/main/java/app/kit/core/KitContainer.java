/*
 * Contract for a kit that exposes the kits it contains.
 */
package app.kit.core;

import java.util.Collection;

/**
 * A kit that bundles other kits; Fabric registers each of them too.
 */
public interface KitContainer {

    Collection<? extends Kit> getKits();
}
