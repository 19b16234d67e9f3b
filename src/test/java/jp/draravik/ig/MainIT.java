/*
 * Loads the jar named by the plugin.jar property through PluginHost and checks that enabling Main
 * fails during class initialization, thrown from its initStrings method.
 */
package jp.draravik.ig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

import standin.PluginHost;

// Loads the built plug-in jar through the stand-in host, as the server does.
class MainIT {

	@Test
	void enablingStopsInMainStringTableSetup() throws Exception {
		final Class<? extends JavaPlugin> main = PluginHost.load(new File(System.getProperty("plugin.jar")));
		assertEquals("jp.draravik.ig.Main", main.getName());

		// Creating the instance runs Main's static initializer, so a failure there arrives wrapped
		// in ExceptionInInitializerError.
		final ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class, () -> PluginHost.enable(main));
		final StackTraceElement origin = error.getCause().getStackTrace()[0];
		assertEquals("jp.draravik.ig.Main", origin.getClassName());
		assertEquals("initStrings", origin.getMethodName());
	}
}
