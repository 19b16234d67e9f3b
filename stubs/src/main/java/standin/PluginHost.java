// Stand-in for the server: the host's part of loading a plug-in jar, as a server does it. It reads
// plugin.yml from the jar, loads its main class through a class loader over the jar, creates it,
// enables it, and prints the outcome. Usage: java -jar <this jar> <plug-in jar>
package standin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginHost {

	private PluginHost() {
	}

	// Resolves plugin.yml's main to its class, loaded from the jar but not yet initialized.
	public static Class<? extends JavaPlugin> load(File jar) throws IOException, ClassNotFoundException {
		final PluginDescriptionFile description;
		try (JarFile file = new JarFile(jar)) {
			final JarEntry entry = file.getJarEntry("plugin.yml");
			if (entry == null) {
				throw new FileNotFoundException("no plugin.yml in " + jar);
			}
			description = new PluginDescriptionFile(file.getInputStream(entry));
		}
		// A plain URLClassLoader, where the server would use Bukkit's PluginClassLoader.
		final URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, PluginHost.class.getClassLoader());
		return Class.forName(description.getMain(), false, loader).asSubclass(JavaPlugin.class);
	}

	// Creates the plug-in, which initializes its class, and enables it.
	public static JavaPlugin enable(Class<? extends JavaPlugin> main) throws ReflectiveOperationException {
		final JavaPlugin plugin = main.getDeclaredConstructor().newInstance();
		plugin.onEnable();
		return plugin;
	}

	public static void main(String[] args) {
		final File jar = new File(args[0]);
		try {
			final Class<? extends JavaPlugin> main = load(jar);
			System.out.println("Loaded " + main.getName() + " from " + jar);
			enable(main);
			System.out.println("Enabled " + main.getName());
		} catch (Throwable failure) {
			System.out.println("Could not enable " + jar + ":");
			for (Throwable cause = failure; cause != null; cause = cause.getCause()) {
				final StackTraceElement[] trace = cause.getStackTrace();
				System.out.println("  " + cause + (trace.length > 0 ? " at " + trace[0] : ""));
			}
			System.exit(1);
		}
	}
}
