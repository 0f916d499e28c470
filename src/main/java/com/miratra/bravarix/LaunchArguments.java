/*
 * Holds, without change after construction, what the command line asks to open: a file, its
 * encoding, an anchor commit and a line number, any of which may be null. Instances come only from
 * create, which resolves the encoding name to a Charset at once, so a bad name fails while the
 * arguments are read and not later when the file is opened.
 */
package com.miratra.bravarix;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the command line asks the program to open.
 */
public final class LaunchArguments {
	@Nullable
	private final String file;
	@Nullable
	private final Charset encoding;
	@Nullable
	private final String anchorCommit;
	@Nullable
	private final Integer lineNumber;

	/**
	 * Private so that every instance passes through create and its encoding check.
	 */
	private LaunchArguments(@Nullable final String file, @Nullable final Charset encoding, @Nullable final String anchorCommit, @Nullable final Integer lineNumber) {
		this.file = file;
		this.encoding = encoding;
		this.anchorCommit = anchorCommit;
		this.lineNumber = lineNumber;
	}

	/**
	 * @throws IllegalArgumentException if the encoding is unknown
	 */
	@NotNull
	public static LaunchArguments create(@Nullable final String file, @Nullable final String encoding, @Nullable final String anchorCommit, @Nullable final Integer lineNumber) {
		// A null name stays null; otherwise Charset.forName resolves it, for example "UTF-16" to
		// that charset, and throws an IllegalArgumentException subclass for a malformed or
		// unsupported name.
		return new LaunchArguments(file, encoding != null ? Charset.forName(encoding) : null, anchorCommit, lineNumber);
	}

	@Nullable
	public String getFile() {
		return file;
	}

	@Nullable
	public Charset getEncoding() {
		return encoding;
	}

	@Nullable
	public String getAnchorCommit() {
		return anchorCommit;
	}

	@Nullable
	public Integer getLineNumber() {
		return lineNumber;
	}
}
