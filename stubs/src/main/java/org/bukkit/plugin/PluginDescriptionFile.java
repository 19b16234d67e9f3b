// Stand-in for the server: the plug-in names this type, and the stand-in host reads plugin.yml
// through it; the real one comes with the server.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {

	private final Map<?, ?> map;

	public PluginDescriptionFile(InputStream stream) {
		// Unlike Bukkit, no name, version or main check here.
		this.map = new Yaml().load(stream);
	}

	public String getMain() {
		return (String) this.map.get("main");
	}
}
