package com.peltador;

/**
 * Fixed strings identifying this app build.
 */
public class StringHelper {

	/**
	 * Relative database directory for this package.
	 */
	public static String getPathApp() {
		// The path of app.
		
		return "data/data/com.peltador.tecnofidta/databases";
	}

	/**
	 * Identifier string, distinct from the package name.
	 */
	public static String getCurrentBundleIdentifier() {
		// The bundle identifier of current app.
		
		return "com.y3k-it.Tecnofidta";
	}
}
