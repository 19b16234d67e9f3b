// Stand-in for the server: the plug-in names this type; the real one comes with the server.
package org.bukkit.command;

public abstract class Command {
}
