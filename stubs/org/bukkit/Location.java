// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit;

public final class Location {
    private final World world;

    public Location(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
