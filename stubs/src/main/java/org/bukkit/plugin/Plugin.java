// Stand-in for the server: the plug-in names this type; the real one comes with the server.
package org.bukkit.plugin;

public interface Plugin {

	void onEnable();

	void onDisable();
}
