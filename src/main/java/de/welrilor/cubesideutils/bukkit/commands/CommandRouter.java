/*
 * Routes a plugin command to subcommands named by its first argument. The router is the command's
 * executor and tab completer, and registers itself with AsyncTabCompletionBridge, so Paper's async
 * tab completion and the sync onTabComplete both go through prepareAsyncTabCompletion and
 * finishTabCompletion and give the same list.
 */
package de.welrilor.cubesideutils.bukkit.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.stream.Stream;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabExecutor;
import org.bukkit.plugin.Plugin;

/**
 * Executor and tab completer of a {@link PluginCommand} that hands the arguments after the first to
 * the subcommand that the first names.
 */
public final class CommandRouter implements TabExecutor {
    private final Map<String, TabExecutor> subCommands = new LinkedHashMap<>();

    /**
     * Creates a router for the {@code command} and sets it as the command's executor and tab
     * completer. Must be called on the main thread, while the plugin is enabled and the command is
     * in the command map.
     *
     * @param plugin The plugin that owns the command.
     * @param command The command to route.
     */
    public CommandRouter(Plugin plugin, PluginCommand command) {
        command.setExecutor(this);
        command.setTabCompleter(this);
        AsyncTabCompletionBridge.register(plugin, command, this);
    }

    /**
     * Adds a subcommand.
     *
     * @param name The first argument that selects the subcommand.
     * @param subCommand Runs and completes the arguments after the name.
     */
    public void addSubCommand(String name, TabExecutor subCommand) {
        subCommands.put(name.toLowerCase(Locale.ROOT), subCommand);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        TabExecutor subCommand = args.length == 0 ? null : subCommands.get(args[0].toLowerCase(Locale.ROOT));
        return subCommand != null && subCommand.onCommand(sender, command, label, rest(args));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> names = new ArrayList<>();
        Collection<String> options = prepareAsyncTabCompletion(sender, command, alias, args, names)
                .toCompletableFuture().join();
        return finishTabCompletion(args[args.length - 1], options, names);
    }

    /**
     * Starts completing the arguments, on the main thread.
     *
     * @param subCommands Receives the subcommand names when the first argument is completed.
     * @return A stage holding the subcommand's completions for the remaining arguments, or none.
     */
    CompletionStage<? extends Collection<String>> prepareAsyncTabCompletion(CommandSender sender, Command command,
            String alias, String[] args, List<String> subCommands) {
        if (args.length == 1) {
            subCommands.addAll(this.subCommands.keySet());
            return CompletableFuture.completedFuture(List.of());
        }
        TabExecutor subCommand = this.subCommands.get(args[0].toLowerCase(Locale.ROOT));
        List<String> options = subCommand == null ? null : subCommand.onTabComplete(sender, command, alias, rest(args));
        return CompletableFuture.completedFuture(options == null ? List.of() : options);
    }

    /**
     * @return The subcommand names and options that start with {@code partial}, ignoring case, each
     *         once.
     */
    static List<String> finishTabCompletion(String partial, Collection<String> options, List<String> subCommands) {
        String prefix = partial.toLowerCase(Locale.ROOT);
        return Stream.concat(subCommands.stream(), options.stream())
                .filter(option -> option.toLowerCase(Locale.ROOT).startsWith(prefix))
                .distinct()
                .toList();
    }

    private static String[] rest(String[] args) {
        return Arrays.copyOfRange(args, 1, args.length);
    }
}
