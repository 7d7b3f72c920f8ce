// Stand-in for the Bukkit API: only what Authenticator and StandInServer call.
package org.bukkit.command;

public abstract class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
