// Stand-in for the Paper server API, which no registry here serves.
package com.destroystokyo.paper.event.server;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public final class AsyncTabCompleteEvent extends Event implements Cancellable {
    private final CommandSender sender;
    private final String buffer;
    private final boolean command;
    private List<String> completions = List.of();
    private boolean handled;
    private boolean cancelled;

    /**
     * Paper's constructor also takes a Location; this one has none, so the event carries no
     * location.
     */
    public AsyncTabCompleteEvent(CommandSender sender, String buffer, boolean command) {
        this.sender = sender;
        this.buffer = buffer;
        this.command = command;
    }

    public CommandSender getSender() {
        return sender;
    }

    public String getBuffer() {
        return buffer;
    }

    public boolean isCommand() {
        return command;
    }

    public List<String> getCompletions() {
        return completions;
    }

    public void setCompletions(List<String> completions) {
        this.completions = List.copyOf(completions);
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
