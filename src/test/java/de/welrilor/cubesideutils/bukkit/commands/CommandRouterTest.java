/*
 * Checks CommandRouter against the small server in the stubs folder. Each test first enables the
 * plugin and builds the router on the server's main thread. It then either dispatches commands
 * there, or fires AsyncTabCompleteEvent from the test thread the way Paper's network threads do.
 * One executor serves both subcommands: it records the arguments it runs with and returns fixed
 * completions. The swappable onComplete hook lets a test make completion fail, or disable the
 * plugin partway through.
 */
package de.welrilor.cubesideutils.bukkit.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.destroystokyo.paper.event.server.AsyncTabCompleteEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabExecutor;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A completion that kept waiting for the main thread would otherwise hang the build; this fails
 * the test after ten seconds.
 */
@Timeout(10)
class CommandRouterTest {
    private final Server server = new Server();
    private final Plugin plugin = new Plugin(server, "router-test") {};
    private final PluginCommand command = new PluginCommand("mob");
    private final List<String> ran = new ArrayList<>();
    private final CommandSender admin = sender(true);
    private CommandRouter router;
    /**
     * Runs inside the subcommand's completion and does nothing by default; tests replace it to
     * throw, or to disable the plugin midway.
     */
    private Runnable onComplete = () -> {};

    private static CommandSender sender(boolean permitted) {
        return new CommandSender() {
            @Override
            public boolean hasPermission(String permission) {
                return permitted;
            }

            @Override
            public void sendMessage(String message) {}
        };
    }

    private final TabExecutor spawn = new TabExecutor() {
        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            ran.addAll(List.of(args));
            return true;
        }

        @Override
        public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
            onComplete.run();
            // With duplicates and mixed case, the expected result for "r" is ["red", "Rose"]: the
            // prefix match ignores case, keeps each option only once and drops "blue".
            return List.of("red", "Rose", "blue", "red");
        }
    };

    private void onMain(Runnable task) {
        // Runs the task on the server's single main thread and waits for it; join rethrows any
        // failure in the task, so the test fails.
        CompletableFuture.runAsync(task, runnable -> server.getScheduler().runTask(plugin, runnable)).join();
    }

    private AsyncTabCompleteEvent complete(CommandSender sender, String buffer) {
        AsyncTabCompleteEvent event = new AsyncTabCompleteEvent(sender, buffer, true);
        server.getPluginManager().callEvent(event);
        return event;
    }

    @BeforeEach
    void enable() {
        command.setPermission("router.mob");
        // Registered before the router is built, since the router needs the command to be in the
        // map already.
        server.getCommandMap().register("router-test", command);
        onMain(() -> {
            server.getPluginManager().enablePlugin(plugin);
            router = new CommandRouter(plugin, command);
            router.addSubCommand("spawn", spawn);
            // Both names lead to one executor, so the partial "S" matches both.
            router.addSubCommand("stop", spawn);
        });
    }

    @AfterEach
    void disable() {
        onMain(() -> server.getPluginManager().disablePlugin(plugin));
    }

    @Test
    void completesSubCommandNamesAndTheirOptionsFilteredByTheTypedWord() {
        assertEquals(List.of("spawn", "stop"), complete(admin, "/mob S").getCompletions());
        assertEquals(List.of("spawn"), complete(admin, "mob sp").getCompletions());
        // The command is found by its namespaced label in any case, and the spawn executor
        // receives ["sheep", "r"].
        AsyncTabCompleteEvent event = complete(admin, "/Router-Test:MOB spawn sheep r");
        assertTrue(event.isHandled());
        assertEquals(List.of("red", "Rose"), event.getCompletions());
        // The synchronous onTabComplete must give the same list as the event path.
        assertEquals(event.getCompletions(), router.onTabComplete(admin, command, "mob", new String[] {"spawn", "r"}));
        // An unknown subcommand gives an empty list; the trailing space makes the last word empty.
        assertEquals(List.of(), complete(admin, "/mob jump ").getCompletions());
    }

    @Test
    void dispatchRunsTheNamedSubCommand() {
        onMain(() -> {
            assertTrue(server.getCommandMap().dispatch(admin, "mob Spawn sheep color=red"));
            // "mob" with no arguments and "mob jump" both report wrong usage, and neither reaches
            // the executor.
            assertFalse(server.getCommandMap().dispatch(admin, "mob"));
            assertFalse(server.getCommandMap().dispatch(admin, "mob jump"));
        });
        assertEquals(List.of("sheep", "color=red"), ran);
    }

    @Test
    void senderWithoutPermissionGetsAnEmptyHandledResult() {
        // The event counts as handled even without permission, with an empty list.
        AsyncTabCompleteEvent event = complete(sender(false), "/mob ");
        assertTrue(event.isHandled());
        assertEquals(List.of(), event.getCompletions());
    }

    @Test
    void failingSubCommandLogsAWarningAndGivesNoOptions() {
        List<LogRecord> records = new ArrayList<>();
        plugin.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record);
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
        // The exception must be logged as a warning on the plugin's logger, and the event still
        // answered with an empty, handled result.
        onComplete = () -> {
            throw new IllegalStateException("broken");
        };
        AsyncTabCompleteEvent event = complete(admin, "/mob spawn r");
        assertTrue(event.isHandled());
        assertEquals(List.of(), event.getCompletions());
        assertEquals(Level.WARNING, records.get(0).getLevel());
        assertEquals("broken", records.get(0).getThrown().getMessage());
    }

    @Test
    void otherCommandsAreLeftUnhandled() {
        assertFalse(complete(admin, "/give alex ").isHandled());
        // Without a space after "mob", the command name itself is being completed, so the router
        // leaves it alone.
        assertFalse(complete(admin, "/mob").isHandled());
    }

    @Test
    void disablingThePluginWakesTheRequestAndDropsTheListener() {
        // Disabling during a completion must still end that request with an empty, handled result.
        // Later requests must then go unhandled.
        onComplete = () -> server.getPluginManager().disablePlugin(plugin);
        AsyncTabCompleteEvent event = complete(admin, "/mob spawn r");
        assertTrue(event.isHandled());
        assertEquals(List.of(), event.getCompletions());
        assertFalse(complete(admin, "/mob ").isHandled());
    }
}
