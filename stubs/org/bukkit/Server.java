// Stand-in for the Paper server API, which no registry here serves: a plain server that runs it.
package org.bukkit;

import com.destroystokyo.paper.event.server.AsyncTabCompleteEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Server {
    /** Ending a console line with this asks for its completions instead of running it. */
    private static final String COMPLETE_MARKER = "?";

    private volatile Thread mainThread;
    private final ExecutorService main = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Server thread");
        thread.setDaemon(true);
        return mainThread = thread;
    });
    private final PluginManager pluginManager = new PluginManager();
    private final CommandMap commandMap = new CommandMap();
    private final List<World> worlds = List.of(new World());
    private final CommandSender console = new CommandSender() {
        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }
    };

    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandMap getCommandMap() {
        return commandMap;
    }

    public BukkitScheduler getScheduler() {
        return (plugin, task) -> main.execute(task);
    }

    public List<World> getWorlds() {
        return worlds;
    }

    /**
     * Enables the plugin, then reads console lines until "stop" or the end of input: a command runs
     * on the main thread, and a line ending in the marker is completed from this thread, as Paper's
     * network threads do. Disables the plugin at the end.
     */
    public void run(Plugin plugin, InputStream input) throws IOException {
        onMain(() -> pluginManager.enablePlugin(plugin));
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        for (String line; (line = reader.readLine()) != null && !line.strip().equals("stop");) {
            String text = line.strip();
            if (text.endsWith(COMPLETE_MARKER)) {
                String buffer = text.substring(0, text.length() - COMPLETE_MARKER.length());
                AsyncTabCompleteEvent event = new AsyncTabCompleteEvent(console, buffer, true);
                pluginManager.callEvent(event);
                console.sendMessage(event.isHandled() ? "Completions: " + event.getCompletions()
                        : "Nothing handled the completion of '" + buffer + "'");
            } else if (!text.isEmpty()) {
                String command = text.startsWith("/") ? text.substring(1) : text;
                onMain(() -> {
                    if (!commandMap.dispatch(console, command)) {
                        console.sendMessage("Unknown command or wrong usage: " + command);
                    }
                });
            }
        }
        onMain(() -> pluginManager.disablePlugin(plugin));
        main.shutdown();
    }

    private void onMain(Runnable task) {
        CompletableFuture.runAsync(task, main).exceptionally(failure -> {
            Logger.getLogger("Server").log(Level.SEVERE, "Error on the main thread", failure);
            return null;
        }).join();
    }
}
