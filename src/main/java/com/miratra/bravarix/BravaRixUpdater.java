package com.miratra.bravarix;

import bravarix.Settings;
import bravarix.UpdaterRegistry;

import org.jetbrains.annotations.NotNull;

/**
 * BravaRix's side of the update check; UpdaterRegistry creates it by its class name.
 */
public final class BravaRixUpdater implements UpdaterRegistry.Updater {
	@NotNull
	@Override
	public String getUpdateUrl() {
		return Settings.getString("update.url", "https://www.vendor.example/api/update/bravarix");
	}
}
