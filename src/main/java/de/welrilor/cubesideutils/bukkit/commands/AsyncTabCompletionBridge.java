/*
 * Forwards Paper's asynchronous tab-completion events for commands backed by a CommandRouter to
 * that router, keeping one listener per plugin in a static map. register records a command and
 * recomputes the lowercase labels that map to any recorded command. The async handler parses the
 * buffer, schedules prepare on the main thread and blocks until the shared Request future is
 * completed. prepare checks the command, router and permission, then lets the router return a
 * stage; its outcome and the collected subcommands become the final suggestions. Disabling the
 * plugin wakes every waiting request with an empty result and drops the bridge.
 */
package de.welrilor.cubesideutils.bukkit.commands;

import com.destroystokyo.paper.event.server.AsyncTabCompleteEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;

final class AsyncTabCompletionBridge implements Listener {
    /**
     * Keyed by plugin identity and written by register, which only runs on the main thread, and by
     * onPluginDisable.
     */
    private static final Map<Plugin, AsyncTabCompletionBridge> BRIDGES = new IdentityHashMap<>();

    private final Plugin plugin;
    private final Server server;
    private final Logger logger;
    private final Map<Command, CommandRouter> routers = new IdentityHashMap<>();
    /**
     * Requests whose async thread may still be waiting, so a disable can complete them and release
     * those threads.
     */
    private final Set<Request> pending = ConcurrentHashMap.newKeySet();
    /**
     * Replaced as a whole with an immutable set rather than mutated, so the async thread reads a
     * consistent snapshot without locking.
     */
    private volatile Set<String> labels = Set.of();
    private volatile boolean active = true;

    private AsyncTabCompletionBridge(Plugin plugin) {
        this.plugin = plugin;
        this.server = plugin.getServer();
        this.logger = plugin.getLogger();
    }

    static void register(Plugin plugin, Command command, CommandRouter router) {
        Objects.requireNonNull(plugin, "plugin");
        Objects.requireNonNull(command, "command");
        Objects.requireNonNull(router, "router");

        Server server = plugin.getServer();
        // The routers map is a plain map that prepare also reads on the main thread, so writes are
        // kept to that thread too.
        if (!server.isPrimaryThread()) {
            throw new IllegalStateException("Async tab completion must be registered on the main thread");
        }
        if (!plugin.isEnabled()) {
            throw new IllegalPluginAccessException("Async tab completion requires an enabled plugin");
        }

        AsyncTabCompletionBridge bridge = BRIDGES.get(plugin);
        if (bridge == null) {
            bridge = new AsyncTabCompletionBridge(plugin);
            server.getPluginManager().registerEvents(bridge, plugin);
            BRIDGES.put(plugin, bridge);
        }

        bridge.routers.put(command, router);
        Set<String> labels = new HashSet<>();
        // Each command-map key whose value is a recorded command becomes a label, so two keys such
        // as "foo" and "plugin:foo" mapping to the same command both match.
        for (var entry : server.getCommandMap().getKnownCommands().entrySet()) {
            if (bridge.routers.containsKey(entry.getValue())) {
                labels.add(entry.getKey().toLowerCase(Locale.ROOT));
            }
        }
        bridge.labels = Set.copyOf(labels);
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onAsyncTabComplete(AsyncTabCompleteEvent event) {
        // Only command completions off the main thread are taken; on the main thread, waiting for
        // the scheduled prepare task would block the thread that must run it.
        if (!active || !event.isCommand() || event.isCancelled() || event.isHandled() || server.isPrimaryThread()) {
            return;
        }

        String buffer = event.getBuffer();
        // For "/give alex st", start is 1, separator is 5 and alias is "give". A buffer with no
        // later space (separator -1) or a space right after the slash (separator equals start) is
        // left alone.
        int start = buffer.startsWith("/") ? 1 : 0;
        int separator = buffer.indexOf(' ', start);
        if (separator <= start) {
            return;
        }

        String alias = buffer.substring(start, separator);
        if (!labels.contains(alias.toLowerCase(Locale.ROOT))) {
            return;
        }

        // Limit -1 keeps trailing empty strings, so "/give alex " yields args ["alex", ""] and an
        // empty partial word.
        String[] args = buffer.substring(separator + 1).split(" ", -1);
        String partial = args[args.length - 1];
        Request request = new Request();
        pending.add(request);
        List<String> result;

        try {
            // Re-checked after adding to pending, because a disable that cleared pending just
            // before the add would never complete this request.
            if (!active) {
                request.result.complete(List.of());
            } else {
                CommandSender sender = event.getSender();
                server.getScheduler().runTask(plugin, () -> prepare(request, sender, alias, args));
            }

            Collection<String> options;
            try {
                options = request.result.get();
                // Null means prepare found no current router or the router gave no stage; the
                // event is then left unhandled.
                if (options == null) {
                    return;
                }
                // prepare writes subCommands before completing the future, so the names the router
                // collected are visible once get returns.
                result = CommandRouter.finishTabCompletion(partial, options, request.subCommands);
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
                result = CommandRouter.finishTabCompletion(partial, List.of(), request.subCommands);
            } catch (ExecutionException | RuntimeException exception) {
                logFailure(buffer, exception);
                result = CommandRouter.finishTabCompletion(partial, List.of(), request.subCommands);
            }

            event.setCompletions(active ? result : List.of());
            event.setHandled(true);
        } catch (RuntimeException exception) {
            logFailure(buffer, exception);
            event.setCompletions(List.of());
            event.setHandled(true);
        } finally {
            // Marks the request done, so a prepare task that runs after this thread stopped
            // waiting returns at once without calling the router.
            request.result.complete(List.of());
            pending.remove(request);
        }
    }

    private void prepare(Request request, CommandSender sender, String alias, String[] args) {
        if (!active || request.result.isDone()) {
            request.result.complete(List.of());
            return;
        }

        List<String> subCommands = new ArrayList<>();
        try {
            // The alias is resolved again here, so a label now mapping to another command, or a
            // command whose executor or completer changed, yields null and leaves the event
            // unhandled.
            Command command = server.getCommandMap().getCommand(alias);
            CommandRouter router = routers.get(command);
            if (router == null || !isCurrentCompleter(command, router)) {
                request.result.complete(null);
                return;
            }
            if (!command.testPermissionSilent(sender)) {
                request.result.complete(List.of());
                return;
            }

            CompletionStage<? extends Collection<String>> stage = router.prepareAsyncTabCompletion(sender, command,
                    alias, args, subCommands);
            request.subCommands = List.copyOf(subCommands);
            if (stage == null) {
                request.result.complete(null);
            } else if (!request.result.isDone()) {
                // Request.complete turns a stage that finishes with a null collection into a
                // failure, unlike the direct null above, which means "not handled".
                stage.whenComplete(request::complete);
            }
        } catch (Throwable failure) {
            request.subCommands = List.copyOf(subCommands);
            request.result.completeExceptionally(failure);
        }
    }

    private static boolean isCurrentCompleter(Command command, CommandRouter router) {
        // For a plugin command, the router counts only as the explicit tab completer, or as the
        // executor when no completer is set; other command types are accepted.
        if (command instanceof PluginCommand pluginCommand) {
            return pluginCommand.getTabCompleter() == router
                    || pluginCommand.getTabCompleter() == null && pluginCommand.getExecutor() == router;
        }
        return true;
    }

    private void logFailure(String buffer, Throwable failure) {
        if (!active) {
            return;
        }
        // Peels nested wrappers, e.g. an ExecutionException around a CompletionException around
        // the router's exception, so the warning shows the router's exception.
        while ((failure instanceof ExecutionException || failure instanceof CompletionException)
                && failure.getCause() != null) {
            failure = failure.getCause();
        }
        logger.log(Level.WARNING, "Exception during async tab completion for '" + buffer + "'", failure);
    }

    @EventHandler
    public void onPluginDisable(PluginDisableEvent event) {
        // This listener receives disable events for every plugin.
        if (event.getPlugin() != plugin) {
            return;
        }

        active = false;
        labels = Set.of();
        // Each completed future wakes its waiting async thread, which then sets no completions
        // because active is false.
        for (Request request : pending) {
            request.result.complete(List.of());
        }
        pending.clear();
        routers.clear();
        BRIDGES.remove(plugin);
        // A later register for the same plugin then creates a fresh bridge.
        HandlerList.unregisterAll(this);
    }

    private static final class Request {
        private final CompletableFuture<Collection<String>> result = new CompletableFuture<>();
        private volatile List<String> subCommands = List.of();

        /**
         * Used as a whenComplete callback; the first completion wins, so a stage finishing after a
         * disable or an abandoned wait is discarded.
         */
        private void complete(Collection<String> options, Throwable failure) {
            if (result.isDone()) {
                return;
            }
            if (failure != null) {
                result.completeExceptionally(failure);
            } else if (options == null) {
                result.completeExceptionally(
                        new NullPointerException("Async tab completion returned a null collection"));
            } else {
                result.complete(options);
            }
        }
    }
}
