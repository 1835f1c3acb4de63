// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.command;

public abstract class Command {
    private final String name;
    private String permission;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public boolean testPermissionSilent(CommandSender sender) {
        // Unlike Bukkit, semicolon-separated permission lists are not split here.
        return permission == null || sender.hasPermission(permission);
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
