// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.Server;

public abstract class Plugin {
    private final Server server;
    private final Logger logger;
    volatile boolean enabled;

    protected Plugin(Server server, String name) {
        this.server = server;
        // Unlike Bukkit's PluginLogger, messages get no plugin-name prefix.
        this.logger = Logger.getLogger(name);
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onEnable() {}
}
