// Stand-in for the Bukkit API: only what Authenticator and StandInServer call.
package org.bukkit.command;

public final class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * Null until set here; Bukkit falls back to the owning plugin.
     */
    public CommandExecutor getExecutor() {
        return this.executor;
    }
}
