/*
 * Holds four activation delays, each read once from an integer debug setting when the class loads.
 */
package bravarix;

public class ActivationTimings
{
	/**
	 * Each setting is given in seconds and multiplied by 1000L, so the field holds milliseconds in
	 * a long; for example, a setting of 300 becomes 300000 ms.
	 */
	private static final long initialDelay       = Settings.getInt("debug.activationManager.activation.initialDelay", 0, 60, 60) * 1000L;
	private static final long periodicDelay      = Settings.getInt("debug.activationManager.activation.periodicDelay", 0, 24 * 60 * 60, 24 * 60 * 60) * 1000L;
	private static final long errorDelay         = Settings.getInt("debug.activationManager.activation.errorDelay", 0, 300, 300) * 1000L;
	private static final long fetchDelay         = Settings.getInt("debug.activationManager.activation.fetchDelay", 0, 86400, 24 * 60 * 60) * 1000L;

}
