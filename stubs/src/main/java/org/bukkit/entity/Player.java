// Stand-in for the server: the plug-in names this type; the real one comes with the server.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends Entity, CommandSender {
}
