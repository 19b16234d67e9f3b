// Stand-in for the server: the plug-in names this type; the real one comes with the server.
package org.bukkit;

public class Note {

	/**
	 * Empty here, unlike Bukkit's constants.
	 */
	public enum Tone {
	}
}
