/*
 * The library's start: a plugin on the stand-in server whose command "mob" spawns and configures
 * entities from templates through a CommandRouter. Run it with the README's command and type lines
 * such as "mob spawn sheep color=red", or "mob spawn sheep co?" for completions.
 */
package de.welrilor.cubesideutils.bukkit.example;

import de.welrilor.cubesideutils.bukkit.commands.CommandRouter;
import de.welrilor.cubesideutils.bukkit.entity.EntityTemplate;
import de.welrilor.cubesideutils.bukkit.entity.EntityTemplates;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.Plugin;

/**
 * Runs as its own program: main builds the server and the plugin, and Server.run enables the
 * plugin, which makes onEnable register the "mob" command and its router before any console line
 * is read.
 */
public final class ExamplePlugin extends Plugin {
    private ExamplePlugin(Server server) {
        super(server, "Example");
    }

    public static void main(String[] args) throws IOException {
        Server server = new Server();
        // Blocks until standard input ends or a "stop" line is read; the server disables the
        // plugin before returning.
        server.run(new ExamplePlugin(server), System.in);
    }

    @Override
    public void onEnable() {
        PluginCommand command = new PluginCommand("mob");
        command.setPermission("example.mob");
        // Registration comes before the router is built, because the CommandRouter constructor
        // needs the command to be in the command map already.
        getServer().getCommandMap().register("example", command);
        CommandRouter router = new CommandRouter(this, command);
        // The router lowercases subcommand names, so "mob Spawn ..." also reaches this executor.
        router.addSubCommand("spawn", new Spawn());
        router.addSubCommand("apply", new Apply());
    }

    private World world() {
        // The server's list holds a single world, so every spawn and apply works in that world.
        return getServer().getWorlds().get(0);
    }

    /**
     * Gives names such as "zombie_villager" for ZOMBIE_VILLAGER, leaving out types that cannot be
     * spawned; the router then keeps only the names that start with the typed word.
     */
    private static List<String> typeNames() {
        return Arrays.stream(EntityType.values())
                .filter(EntityType::isSpawnable)
                .map(type -> type.name().toLowerCase(Locale.ROOT))
                .toList();
    }

    /** mob spawn <type> [name=value ...] */
    private final class Spawn implements TabExecutor {
        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            // The router has already removed "spawn", so args[0] is the entity type; returning
            // false with no type lets the caller report wrong usage.
            if (args.length == 0) {
                return false;
            }
            try {
                EntityType type = EntityTemplates.parseType(args[0]);
                // For "mob spawn sheep color=red", args is ["sheep", "color=red"] and the parser
                // gets ["color=red"].
                EntityTemplate template = EntityTemplates.parse(type, Arrays.asList(args).subList(1, args.length));
                Entity entity = template.spawn(new Location(world()));
                sender.sendMessage("Spawned " + entity + " from " + EntityTemplates.serialize(template));
            } catch (IllegalArgumentException ex) {
                sender.sendMessage(ex.getMessage());
            }
            // Also returns true after a parse error, because the sender already got the error text
            // and false would add a usage complaint.
            return true;
        }

        @Override
        public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
            // The router only calls this with at least one argument, so a single argument means
            // the type itself is being typed.
            if (args.length == 1) {
                return typeNames();
            }
            try {
                // Splits the words after the type into finished options and the partial last one:
                // "mob spawn sheep color=red s" gives done ["color=red"] and partial "s".
                return EntityTemplates.suggestOptions(EntityTemplates.parseType(args[0]),
                        Arrays.asList(args).subList(1, args.length - 1), args[args.length - 1]);
            } catch (IllegalArgumentException ex) {
                // An unknown type gives no suggestions, rather than an error shown to the sender.
                return List.of();
            }
        }
    }

    /** mob apply <template text> */
    private final class Apply implements TabExecutor {
        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            if (args.length == 0) {
                return false;
            }
            try {
                // Joining with spaces accepts a template typed across several words, such as
                // "cat{variant=calico, scale=2}".
                EntityTemplate template = EntityTemplates.deserialize(String.join(" ", args));
                for (Entity entity : world().getEntities()) {
                    // applyTo rejects an entity of another type, so only entities of the
                    // template's type are passed to it.
                    if (entity.getType() == template.getType()) {
                        template.applyTo(entity);
                        sender.sendMessage("Applied to " + entity);
                    }
                }
            } catch (IllegalArgumentException ex) {
                sender.sendMessage(ex.getMessage());
            }
            return true;
        }

        @Override
        public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
            // Only the last word is completed, so suggestions fit a template typed without spaces.
            String text = args[args.length - 1];
            int open = text.indexOf('{');
            if (open < 0) {
                return typeNames();
            }
            // Offers "type{done,...,option" for the option being typed after the last comma.
            int last = Math.max(text.lastIndexOf(','), open);
            try {
                // For "sheep{color=red,sc", open is 5 and last is the comma at 15, so done is
                // ["color=red"] and the partial is "sc"; with no comma after the brace, last
                // equals open and done is empty.
                EntityType type = EntityTemplates.parseType(text.substring(0, open).strip());
                List<String> done = last == open ? List.of() : Arrays.asList(text.substring(open + 1, last).split(","));
                // Each suggestion keeps the whole text up to the last comma, because the router
                // keeps only completions that start with the typed word, and a bare option would
                // be dropped.
                return EntityTemplates.suggestOptions(type, done, text.substring(last + 1)).stream()
                        .map(option -> text.substring(0, last + 1) + option)
                        .toList();
            } catch (IllegalArgumentException ex) {
                return List.of();
            }
        }
    }
}
