// Stand-in for the server: the plug-in names this type; the real one comes with the server.
package org.bukkit.command;

public final class PluginCommand extends Command {
}
