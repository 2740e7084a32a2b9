/*
 * Holds the app's version string as one compile-time constant.
 */
package de.zendatro;

public class Version {

	public static final String K_VERSION = "2.05.05";
}
