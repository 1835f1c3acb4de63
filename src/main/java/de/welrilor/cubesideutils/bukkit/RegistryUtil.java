/*
 * Reads the values of a server registry, such as every cat variant, through Paper's registry
 * access.
 */
package de.welrilor.cubesideutils.bukkit;

import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;

import java.util.Collection;

import org.bukkit.Keyed;

public final class RegistryUtil {
    /**
     * Only static helpers live here, so the class cannot be instantiated.
     */
    private RegistryUtil() {}

    /**
     * Returns every value of the registry, in the registry's order.
     */
    public static <V extends Keyed> Collection<V> getRegistryValues(RegistryKey<V> registry) {
        return RegistryAccess.registryAccess().getRegistry(registry).stream().toList();
    }
}
