// Stand-in for the server: the plug-in's main class extends this type; the real one comes with the server.
package org.bukkit.plugin.java;

import org.bukkit.plugin.Plugin;

/**
 * No class-loader check in the constructor, unlike Bukkit's.
 */
public abstract class JavaPlugin implements Plugin {

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}
}
