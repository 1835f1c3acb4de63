// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs the task on the main thread. */
    void runTask(Plugin plugin, Runnable task);
}
