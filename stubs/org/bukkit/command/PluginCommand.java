// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.command;

public final class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String name) {
        super(name);
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public TabCompleter getTabCompleter() {
        return tabCompleter;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    /** Runs the executor for a sender with the command's permission. */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!testPermissionSilent(sender)) {
            sender.sendMessage("You have no permission for /" + label);
            return true;
        }
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
