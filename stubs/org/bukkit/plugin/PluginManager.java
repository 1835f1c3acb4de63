// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;

public final class PluginManager {
    public void registerEvents(Listener listener, Plugin plugin) {
        // Unlike Bukkit, the plugin is ignored: no enabled check, no ownership.
        HandlerList.register(listener);
    }

    public void callEvent(Event event) {
        HandlerList.call(event);
    }

    public void enablePlugin(Plugin plugin) {
        plugin.enabled = true;
        plugin.onEnable();
    }

    public void disablePlugin(Plugin plugin) {
        plugin.enabled = false;
        callEvent(new PluginDisableEvent(plugin));
    }
}
