// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
