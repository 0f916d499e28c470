/*
 * Gives BugReporter its settings: fixed statistics and crash-trace endpoints, the product
 * description from BuildInfo, the executor that ApplicationStarter passes in, and debug mode
 * always off. An instance is created once in ApplicationStarter.initErrorReporting and stored in
 * ProgramContext.
 */
package com.miratra.bravarix;

import bravarix.BuildInfo;
import bravarix.BugReportSettings;
import bravarix.ProductDescriptor;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

class BugReportConfig implements BugReportSettings {
	final ApplicationStarter starter;
	final Executor executor;

	BugReportConfig(final ApplicationStarter starter, final Executor executor) {
		this.starter = starter;
		this.executor = executor;
	}

	@NotNull
	@Override
	public String getStatisticsUrl() {
		return "https://www.vendor.example/api/bugstat/bravarix";
	}

	@NotNull
	@Override
	public String getCrashTraceUrl() {
		return "https://www.vendor.example/api/crashtrace/bravarix";
	}

	@NotNull
	@Override
	public ProductDescriptor getProduct() {
		return BuildInfo.getInstance();
	}

	@NotNull
	@Override
	public Executor getExecutor() {
		return executor;
	}

	@Override
	public boolean isDebug() {
		return false;
	}
}
