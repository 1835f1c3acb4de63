// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CommandMap {
    private final Map<String, Command> knownCommands = new HashMap<>();

    /** Holds the command under its name and under prefix:name. */
    public void register(String fallbackPrefix, Command command) {
        String name = command.getName().toLowerCase(Locale.ROOT);
        knownCommands.put(name, command);
        knownCommands.put(fallbackPrefix.toLowerCase(Locale.ROOT) + ":" + name, command);
    }

    public Map<String, Command> getKnownCommands() {
        return knownCommands;
    }

    public Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Runs a command line such as "mob spawn sheep"; false when no command has that label. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        Command command = getCommand(words[0]);
        return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
